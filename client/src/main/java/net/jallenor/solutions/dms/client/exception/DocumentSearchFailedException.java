/*
 * Unchecked wrapper for a failed search, keeping the cause and the searched text.
 */
package net.jallenor.solutions.dms.client.exception;

import lombok.Getter;

public class DocumentSearchFailedException extends RuntimeException {

  @Getter private final String text;

  public DocumentSearchFailedException(Exception e, String text) {
    super(e);
    this.text = text;
  }
}
