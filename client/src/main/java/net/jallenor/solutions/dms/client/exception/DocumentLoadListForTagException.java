/*
 * Unchecked wrapper for a failure while listing documents for a tag, keeping the cause and the
 * tag.
 */
package net.jallenor.solutions.dms.client.exception;

import lombok.Getter;

import net.jallenor.solutions.dms.client.model.Tag;

public class DocumentLoadListForTagException extends RuntimeException {

  @Getter private final Tag tag;

  public DocumentLoadListForTagException(Exception e, Tag tag) {
    super(e);
    this.tag = tag;
  }
}
