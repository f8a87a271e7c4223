package com.wellatec.pudding.exception;

/**
 * Thrown when a drawing argument is missing or malformed. Unchecked, so callers need not declare it.
 */
public class ParameterException extends RuntimeException {

    public ParameterException(String message) {
        super(message);
    }
}
