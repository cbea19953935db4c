package com.fenrolor.adsp.logic.logic.mapper.postgresql;

import com.fenrolor.adsp.logic.logic.mapper.MySQLDBMapperCommon;

/**
 * PostgreSQL variant for the SQL plugins, bean "postgresqlMySQLDBMapper", chosen by the type of the data source.
 */
public interface MySQLDBMapper extends MySQLDBMapperCommon {
}
