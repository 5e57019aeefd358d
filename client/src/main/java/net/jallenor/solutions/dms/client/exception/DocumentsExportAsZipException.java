/*
 * Unchecked wrapper for a failure while exporting documents as a zip; only the cause is kept.
 */
package net.jallenor.solutions.dms.client.exception;

public class DocumentsExportAsZipException extends RuntimeException {

  public DocumentsExportAsZipException(Throwable upstream) {
    super(upstream);
  }
}
