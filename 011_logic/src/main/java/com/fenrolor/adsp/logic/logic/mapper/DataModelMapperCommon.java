/*
 * MyBatis mapper for DataModel rows that adds nothing beyond BaseMapper's inherited operations.
 */
package com.fenrolor.adsp.logic.logic.mapper;

import com.fenrolor.adsp.logic.logic.entity.DataModel;
import com.fenrolor.common.base.BaseMapper;

public interface DataModelMapperCommon extends BaseMapper<DataModel> {
}
