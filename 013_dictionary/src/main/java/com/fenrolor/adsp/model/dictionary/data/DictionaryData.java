package com.fenrolor.adsp.model.dictionary.data;

import lombok.Data;

/**
 * One row of a dictionary import sheet; the columns are read in this order, under one header row:
 * 字典值, 字典名称, 排序, 备注.
 */
@Data
public class DictionaryData {

    private String code;

    private String codeName;

    /**
     * Held as the sheet's text, whereas Dictionary.orderNum is an Integer.
     */
    private String orderNum;

    private String remark;
}
