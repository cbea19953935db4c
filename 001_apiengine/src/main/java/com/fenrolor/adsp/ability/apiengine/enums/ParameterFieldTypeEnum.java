/*
 * Maps column or field type names to short type labels such as string, int, double or date, each
 * constant holding a comma-separated list of the names it covers.
 */
package com.fenrolor.adsp.ability.apiengine.enums;

import lombok.Getter;

/**
 * 参数字段类型映射
 */
public enum ParameterFieldTypeEnum {
    STRING_DEFAULT("String,VARCHAR,CHAR,TEXT", "string"),
    INT_DEFAULT("Int,INT,TINYINT,BIGINT", "int"),
    DOUBLE_DEFAULT("Double,DECIMAL,FLOAT", "double"),
    DATE_DEFAULT("DATE,DATETIME", "date");

    @Getter
    private String key;
	private String value;

    ParameterFieldTypeEnum(String key){
        this.key = key;
    }
    ParameterFieldTypeEnum(String key, String value){
        this.key = key;
        this.value = value;
    }
    public void setCode(String key){
        this.key = key;
    }

    public String getName(){
        return value;
    }
    public void setName(String value){
        this.value = value;
    }

    public static String getFieldTypeVal(String key){
        for (ParameterFieldTypeEnum fieldType : ParameterFieldTypeEnum.values()) {
            // Case-sensitive substring match on the whole key, with the first constant in
            // declaration order winning: TEXT gives string, DATETIME gives date, and a name in no
            // key, such as lowercase int, falls through to null.
            if (fieldType.key.contains(key)) {
                return fieldType.value;
            }
        }
        return null;
    }
}
