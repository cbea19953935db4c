package com.fenrolor.adsp.logic.logic.mapper.postgresql;

import com.fenrolor.adsp.logic.logic.entity.DataModel;
import com.fenrolor.adsp.logic.logic.mapper.DataModelMapperCommon;
import com.fenrolor.common.base.BaseMapper;

/**
 * PostgreSQL variant, bean "postgresqlDataModelMapper".
 */
public interface DataModelMapper extends DataModelMapperCommon, BaseMapper<DataModel> {
}
