/*
 * Lombok data holder for array settings: the array, values or index to remove or add, and
 * expression subjects.
 */
package com.fenrolor.adsp.logic.logic.attribute;

import com.fenrolor.adsp.logic.logic.condition.ExpressionSubject;

import java.util.List;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class ArrayAttriBute {

    private String array;

    private String removeValue;

    private Boolean inputFlag;


    private String removeIndex;

    private String addValue;

    private List<ExpressionSubject> expression;

}
