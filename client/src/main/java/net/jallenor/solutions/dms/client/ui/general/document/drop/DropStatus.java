/*
 * Row states, and DropTable renders and edits this column type with buttons.
 */
package net.jallenor.solutions.dms.client.ui.general.document.drop;

public enum DropStatus {
    dropped,
    noUpload,
    noXRechnung,
    tooLarge,
    uploading,
    uploaded,
    failed
}
