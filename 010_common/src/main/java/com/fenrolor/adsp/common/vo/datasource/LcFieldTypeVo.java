/*
 * A field type by id, its isCategory flag and associated database field types.
 */
package com.fenrolor.adsp.common.vo.datasource;

import java.util.List;

import lombok.Data;

/**
 * 字段类型及其对应的数据库字段类型
 */
@Data
public class LcFieldTypeVo {

    private Long id;

    private String isCategory;

    private List<LcFieldtypesDatabasefieldtypeVo> associatedIdList;
}
