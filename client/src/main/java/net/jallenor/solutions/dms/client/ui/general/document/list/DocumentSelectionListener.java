/*
 * Callback that is handed one DmsDocument when a selection is reported.
 */
package net.jallenor.solutions.dms.client.ui.general.document.list;

import net.jallenor.solutions.dms.client.model.DmsDocument;

public interface DocumentSelectionListener {
    void onDocumentSelected(DmsDocument document);
}
