package com.wellatec.pudding.exception;

/**
 * Thrown when a required argument is null or empty. Unchecked, so callers need not declare it.
 */
public class ParamException extends RuntimeException {

    public ParamException(String message) {
        super(message);
    }
}
