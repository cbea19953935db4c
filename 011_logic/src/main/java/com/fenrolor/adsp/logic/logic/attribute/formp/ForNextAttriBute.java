/*
 * Lombok @Data bean wrapping one list of ForThreeAttribute entries.
 */
package com.fenrolor.adsp.logic.logic.attribute.formp;

import java.util.List;

import lombok.Data;

@Data
public class ForNextAttriBute {

    private List<ForThreeAttribute> next;

}
