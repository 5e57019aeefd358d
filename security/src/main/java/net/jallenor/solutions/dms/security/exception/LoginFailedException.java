/*
 * Unchecked exception for a failed login; UploadService maps it to a localized message.
 */
package net.jallenor.solutions.dms.security.exception;

public class LoginFailedException extends RuntimeException {

    public LoginFailedException(String message) {
        super(message);
    }

    public LoginFailedException(Throwable cause) {
        super(cause);
    }
}
