/*
 * Setting that holds a code and a reason text.
 */
package com.fenrolor.adsp.logic.logic.attribute;

import lombok.Data;

@Data
public class ReasonAttriBute {

    private String code;

    private String reason;
}
