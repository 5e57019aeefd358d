/*
 * Unchecked exception for a failed token refresh, handed to AuthService token refresh listeners.
 */
package net.jallenor.solutions.dms.security.exception;

public class TokenRefreshFailedException extends RuntimeException {

    public TokenRefreshFailedException(String message) {
        super(message);
    }

    public TokenRefreshFailedException(Throwable cause) {
        super(cause);
    }
}
