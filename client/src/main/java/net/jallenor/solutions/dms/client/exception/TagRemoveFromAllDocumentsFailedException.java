/*
 * Unchecked wrapper for a failure while removing a tag from every document, keeping the cause and
 * the tag.
 */
package net.jallenor.solutions.dms.client.exception;

import lombok.Getter;

import net.jallenor.solutions.dms.client.model.Tag;

public class TagRemoveFromAllDocumentsFailedException extends RuntimeException {

  @Getter private final Tag tag;

  public TagRemoveFromAllDocumentsFailedException(Throwable upstream, Tag tag) {
    super(upstream);
    this.tag = tag;
  }
}
