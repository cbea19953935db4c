/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package com.fenrolor.common.exception;

public class BaseException extends RuntimeException {

    public BaseException(String message) {
        super(message);
    }
}
