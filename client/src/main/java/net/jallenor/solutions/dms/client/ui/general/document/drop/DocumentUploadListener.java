/*
 * Callback notified with the Long id after a document upload.
 */
package net.jallenor.solutions.dms.client.ui.general.document.drop;

public interface DocumentUploadListener {
    void onDocumentUploaded(Long id);
}
