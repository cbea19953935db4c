/*
 * Unchecked exception carrying an error code along with its message.
 */
package com.fenrolor.adsp.common.exception;

import com.fenrolor.adsp.common.common.Result;

/**
 * A business rule failed; its code becomes the response's retCode.
 */
public class BusinessException extends RuntimeException {

    private final String errorCode;

    /**
     * Uses Result.CODE_ERROR when the caller gives no code.
     */
    public BusinessException(String message) {
        this(Result.CODE_ERROR, message);
    }

    public BusinessException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
