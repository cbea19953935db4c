/*
 * Sort setting: a field name and its order direction.
 */
package com.fenrolor.adsp.logic.logic.attribute;

import lombok.Data;

@Data
public class OrderField {

    private String fieldName;

    private String orderDirection;
}
