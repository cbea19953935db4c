/*
 * Name lookups by user id, where each call takes the database name as an argument.
 */
package com.fenrolor.adsp.ability.approval.common.mapper;

import org.apache.ibatis.annotations.Param;

public interface UmsMapper {
    /**
     * The parameter oneLv is bound under the name userId.
     */
    String getNameById(@Param("dbName") String dbName, @Param("userId") String oneLv);
    String getOrgNameByUserId(@Param("dbName") String dbName, @Param("userId") String userAccount);
}
