/*
 * Finds a user's name, or the name of the user's organization, from a user id inside a database
 * name the caller supplies.
 */
package com.fenrolor.adsp.ability.approval.common.mapper;

import org.apache.ibatis.annotations.Param;

public interface UmsMapperCommon {
    String getNameById(@Param("dbName") String dbName, @Param("userId") String userId);
    String getOrgNameByUserId(@Param("dbName") String dbName, @Param("userId") String userId);
}
