/*
 * Rule error type that only forwards an optional code and a message to LiteFlowException's
 * constructors.
 */
package com.fenrolor.adsp.logic.logic.attribute;

import com.yomahub.liteflow.exception.LiteFlowException;

public class BzRuleException extends LiteFlowException {
    public BzRuleException(String code, String message) {
        super(code,message);
    }

    public BzRuleException(String message) {
        super(message);
    }
}
