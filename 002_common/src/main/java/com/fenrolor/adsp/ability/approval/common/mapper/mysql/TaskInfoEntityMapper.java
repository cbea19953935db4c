/*
 * Mapper in the mysql package that adds no methods to TaskInfoEntityMapperCommon; listing
 * Mapper<TaskInfoEntity> again repeats a supertype it already inherits.
 */
package com.fenrolor.adsp.ability.approval.common.mapper.mysql;

import com.fenrolor.adsp.ability.approval.common.entity.TaskInfoEntity;
import com.fenrolor.adsp.ability.approval.common.mapper.TaskInfoEntityMapperCommon;

import tk.mybatis.mapper.common.Mapper;

public interface TaskInfoEntityMapper extends TaskInfoEntityMapperCommon, Mapper<TaskInfoEntity> {
}
