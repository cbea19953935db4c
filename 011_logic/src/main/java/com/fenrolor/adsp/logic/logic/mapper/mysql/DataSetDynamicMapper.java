package com.fenrolor.adsp.logic.logic.mapper.mysql;

import com.fenrolor.adsp.logic.logic.mapper.DataSetDynamicMapperCommon;

/**
 * MySQL variant, bean "mysqlDataSetDynamicMapper", chosen by the type of the business store.
 */
public interface DataSetDynamicMapper extends DataSetDynamicMapperCommon {
}
