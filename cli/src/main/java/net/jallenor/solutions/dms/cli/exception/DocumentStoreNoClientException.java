/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package net.jallenor.solutions.dms.cli.exception;

public class DocumentStoreNoClientException extends RuntimeException {
	public DocumentStoreNoClientException(final String message) {
		super(message);
	}
}
