/*
 * Mapper in the mysql package that adds no methods to ProcessSynListMapperCommon; listing
 * BaseMapper<ProcessSynList> again repeats a supertype it already inherits.
 */
package com.fenrolor.adsp.ability.approval.common.mapper.mysql;

import com.fenrolor.adsp.ability.approval.common.entity.ProcessSynList;
import com.fenrolor.adsp.ability.approval.common.mapper.ProcessSynListMapperCommon;
import com.fenrolor.common.base.BaseMapper;

public interface ProcessSynListMapper extends ProcessSynListMapperCommon, BaseMapper<ProcessSynList> {
}
