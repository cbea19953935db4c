/*
 * Holds a single return-type setting as a Lombok data object with accessors.
 */
package com.fenrolor.adsp.logic.logic.attribute;

import lombok.Data;

@Data
public class ReturnTypeAttriBute {
    /**
     * 返回类型
     */
    private String returnType;
}
