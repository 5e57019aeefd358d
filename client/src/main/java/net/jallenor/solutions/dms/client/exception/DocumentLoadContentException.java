/*
 * Unchecked wrapper for a failure while loading a document's content, keeping the cause and that
 * document.
 */
package net.jallenor.solutions.dms.client.exception;

import lombok.Getter;

import net.jallenor.solutions.dms.client.model.DmsDocument;

public class DocumentLoadContentException extends RuntimeException {

  @Getter private final DmsDocument document;

  public DocumentLoadContentException(Exception e, DmsDocument document) {
    super(e);
    this.document = document;
  }
}
