package net.jallenor.solutions.dms.filedrop.exception;

/**
 * Exception for backend issues
 */
public class BackendNotReachableException extends RuntimeException {
    // marker class
}
