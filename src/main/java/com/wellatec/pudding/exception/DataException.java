package com.wellatec.pudding.exception;

/**
 * Thrown when data handed in is null or empty. Unchecked, so callers need not declare it.
 */
public class DataException extends RuntimeException {

    public DataException(String message) {
        super(message);
    }
}
