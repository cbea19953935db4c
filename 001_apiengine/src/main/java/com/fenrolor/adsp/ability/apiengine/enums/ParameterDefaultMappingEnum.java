/*
 * Maps column or field type names to default literal text, with quotes kept around the string and
 * date defaults and none around the numeric ones.
 */
package com.fenrolor.adsp.ability.apiengine.enums;

import lombok.Getter;

public enum ParameterDefaultMappingEnum {
    STRING_DEFAULT("String,VARCHAR,CHAR", "\"string\""),
    INT_DEFAULT("Int,INT,TINYINT,BIGINT", "0"),
    DOUBLE_DEFAULT("Double,DECIMAL,FLOAT", "0"),
    DATE_DEFAULT("DATE", "\"0000-00-00\""),
    DATETIME_DEFAULT("DATETIME", "\"0000-00-00 00:00:00\"");

    @Getter
    private String key;
	private String value;

    /**
     * Leaves value null, so getName and getFieldTypeVal would return null for a constant built
     * this way.
     */
    ParameterDefaultMappingEnum(String key){
        this.key = key;
    }
    ParameterDefaultMappingEnum(String key, String value){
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
        for (ParameterDefaultMappingEnum fieldType : ParameterDefaultMappingEnum.values()) {
            // The argument is matched as a case-sensitive substring of the whole key, and the
            // first constant in declaration order wins: DATE returns the DATE_DEFAULT value
            // because that key contains it, lowercase int matches nothing and returns null, and a
            // fragment such as VAR also matches.
            if (fieldType.key.contains(key)) {
                return fieldType.value;
            }
        }
        return null;
    }
}
