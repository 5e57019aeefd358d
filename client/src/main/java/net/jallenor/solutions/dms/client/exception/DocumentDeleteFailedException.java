/*
 * Unchecked wrapper for a failure while deleting, keeping the cause and the document that was not
 * deleted.
 */
package net.jallenor.solutions.dms.client.exception;

import lombok.Getter;

import net.jallenor.solutions.dms.client.model.DmsDocument;

public class DocumentDeleteFailedException extends RuntimeException {

  @Getter private final DmsDocument document;

  public DocumentDeleteFailedException(Exception e, DmsDocument document) {
    super(e);
    this.document = document;
  }
}
