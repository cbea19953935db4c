/*
 * Lombok data holder pairing an expression string with its receiveSouce value.
 */
package com.fenrolor.adsp.logic.logic.attribute;

import lombok.Data;
import lombok.ToString;

@ToString
@Data
public class ArithmeticAttriBute {

    /**
     * 接收源
     */
    private String receiveSouce;

    private String expression;
}
