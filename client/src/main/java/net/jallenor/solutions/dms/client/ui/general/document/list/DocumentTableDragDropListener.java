package net.jallenor.solutions.dms.client.ui.general.document.list;

import net.jallenor.solutions.dms.client.model.TaggedDMSDocuments;

/**
 * Notified when a drag of tagged documents starts and when it ends, with the drop action.
 */
public interface DocumentTableDragDropListener {
    void onDragDropStart(TaggedDMSDocuments taggedDMSDocuments);
    void onDragDropEnd(TaggedDMSDocuments taggedDMSDocuments, int dropAction);
}
