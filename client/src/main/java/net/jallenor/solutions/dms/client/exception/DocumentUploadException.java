/*
 * Unchecked wrapper for a failed upload, keeping the cause and the name of the upload.
 */
package net.jallenor.solutions.dms.client.exception;

import lombok.Getter;

public class DocumentUploadException extends RuntimeException {

  @Getter private final String name;

  public DocumentUploadException(Exception e, String name) {
    super(e);
    this.name = name;
  }
}
