/*
 * Unchecked wrapper for a failure while exporting a document; only the cause is kept.
 */
package net.jallenor.solutions.dms.client.exception;

public class DocumentExportException extends RuntimeException {

  public DocumentExportException(Throwable upstream) {
    super(upstream);
  }
}
