/*
 * Callbacks for a row's upload or cancel press, given the row index.
 */
package net.jallenor.solutions.dms.client.ui.general.document.drop;

public interface DropRowUploadListener {
    void onRowUploadPressed(int row);

    void onRowUploadCancelled(int row);
}
