/*
 * An unchecked exception that only carries a message, so callers need not declare it.
 */
package com.fenrolor.adsp.logic.logic.el.parse;

/**
 * 规则存在循环链路
 */

public class CirlularException extends RuntimeException {
    public CirlularException(String message) {
        super(message);
    }
}
