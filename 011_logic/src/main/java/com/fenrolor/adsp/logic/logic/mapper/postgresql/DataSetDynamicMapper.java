package com.fenrolor.adsp.logic.logic.mapper.postgresql;

import com.fenrolor.adsp.logic.logic.mapper.DataSetDynamicMapperCommon;

/**
 * PostgreSQL variant, bean "postgresqlDataSetDynamicMapper", chosen by the type of the business store.
 */
public interface DataSetDynamicMapper extends DataSetDynamicMapperCommon {
}
