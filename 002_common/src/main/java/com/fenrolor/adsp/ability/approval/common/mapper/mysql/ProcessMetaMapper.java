/*
 * Mapper in the mysql package that takes on ProcessMetaMapperCommon's queryList unchanged; listing
 * BaseMapper<ProcessMeta> again repeats a supertype it already inherits.
 */
package com.fenrolor.adsp.ability.approval.common.mapper.mysql;

import com.fenrolor.adsp.ability.approval.common.entity.ProcessMeta;
import com.fenrolor.adsp.ability.approval.common.mapper.ProcessMetaMapperCommon;
import com.fenrolor.common.base.BaseMapper;

public interface ProcessMetaMapper extends ProcessMetaMapperCommon, BaseMapper<ProcessMeta> {
}
