/*
 * A database field type name per data-source type, with its Java type.
 */
package com.fenrolor.adsp.common.vo.datasource;

import lombok.Data;

/**
 * 数据库字段类型及其java类型
 */
@Data
public class LcDataBaseFieldTypeVo {

    private String dataSourceTypeId;

    private String name;

    private String javaObjectType;
}
