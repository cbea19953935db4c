/*
 * Mapper in the mysql package that takes on ProcessTypeMapperCommon's queryList unchanged; listing
 * BaseMapper<ProcessType> again repeats a supertype it already inherits.
 */
package com.fenrolor.adsp.ability.approval.common.mapper.mysql;

import com.fenrolor.adsp.ability.approval.common.entity.ProcessType;
import com.fenrolor.adsp.ability.approval.common.mapper.ProcessTypeMapperCommon;
import com.fenrolor.common.base.BaseMapper;

public interface ProcessTypeMapper extends ProcessTypeMapperCommon, BaseMapper<ProcessType> {
}
