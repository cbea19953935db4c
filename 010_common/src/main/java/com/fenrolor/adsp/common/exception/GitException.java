/*
 * Checked exception that carries only a message string, with no cause attached.
 */
package com.fenrolor.adsp.common.exception;

/**
 * Git操作相关异常
 */
public class GitException extends Exception {
    public GitException(String message) {
        super(message);
    }
}
