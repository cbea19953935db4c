package com.fenrolor.adsp.logic.logic.mapper.mysql;

import com.fenrolor.adsp.logic.logic.entity.DataModel;
import com.fenrolor.adsp.logic.logic.mapper.DataModelMapperCommon;
import com.fenrolor.common.base.BaseMapper;

/**
 * MySQL variant, bean "mysqlDataModelMapper".
 */
public interface DataModelMapper extends DataModelMapperCommon, BaseMapper<DataModel> {
}
