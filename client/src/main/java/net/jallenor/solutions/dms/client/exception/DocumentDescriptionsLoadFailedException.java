/*
 * Unchecked wrapper for a failure while loading document descriptions; only the cause is kept.
 */
package net.jallenor.solutions.dms.client.exception;

public class DocumentDescriptionsLoadFailedException extends RuntimeException {

  public DocumentDescriptionsLoadFailedException(Throwable upstream) {
    super(upstream);
  }
}
