/*
 * Lombok data holder pairing an array variable name with a ForNextAttriBute start setting.
 */
package com.fenrolor.adsp.logic.logic.attribute;

import com.fenrolor.adsp.logic.logic.attribute.formp.ForNextAttriBute;

import lombok.Data;

@Data
public class IteratorAttriBute {
    private String arrayVariate;

    private ForNextAttriBute start;
}
