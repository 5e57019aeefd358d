/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package net.jallenor.solutions.dms.filedrop.exception;

public class DocumentStoreNoClientException extends RuntimeException {

	public DocumentStoreNoClientException(String message) {
		super(message);
	}

}
