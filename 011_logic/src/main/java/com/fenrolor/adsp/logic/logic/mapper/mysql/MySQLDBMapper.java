package com.fenrolor.adsp.logic.logic.mapper.mysql;

import com.fenrolor.adsp.logic.logic.mapper.MySQLDBMapperCommon;

/**
 * MySQL variant for the SQL plugins, bean "mysqlMySQLDBMapper", chosen by the type of the data source.
 */
public interface MySQLDBMapper extends MySQLDBMapperCommon {
}
