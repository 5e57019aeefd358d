/*
 * Signals content over the upload limit. The limit is kept and also written into the message, so
 * 1024 gives "Document is larger than 1024 bytes".
 */
package net.jallenor.solutions.dms.client.exception;

import lombok.Getter;

public class DocumentTooLargeException extends RuntimeException {

  @Getter private final long maxUploadSize;

  public DocumentTooLargeException(long maxUploadSize, Throwable upstream) {
    super("Document is larger than " + maxUploadSize + " bytes", upstream);
    this.maxUploadSize = maxUploadSize;
  }
}
