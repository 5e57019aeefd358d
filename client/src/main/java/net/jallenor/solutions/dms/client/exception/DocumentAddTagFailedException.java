/*
 * Unchecked wrapper for a failure while adding a tag, keeping the cause and the affected document.
 */
package net.jallenor.solutions.dms.client.exception;

import lombok.Getter;

import net.jallenor.solutions.dms.client.model.DmsDocument;

public class DocumentAddTagFailedException extends RuntimeException {

  @Getter private final DmsDocument document;

  public DocumentAddTagFailedException(Exception e, DmsDocument document) {
    super(e);
    this.document = document;
  }
}
