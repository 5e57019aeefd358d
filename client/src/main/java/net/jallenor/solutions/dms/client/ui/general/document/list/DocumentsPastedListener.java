/*
 * Receives the tagged documents from a paste into the document table.
 */
package net.jallenor.solutions.dms.client.ui.general.document.list;

import net.jallenor.solutions.dms.client.model.TaggedDMSDocuments;

public interface DocumentsPastedListener {
    void onPastedDocuments(TaggedDMSDocuments taggedDMSDocuments);
}
