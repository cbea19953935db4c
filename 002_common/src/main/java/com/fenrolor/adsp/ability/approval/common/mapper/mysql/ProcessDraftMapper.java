/*
 * Mapper in the mysql package that adds no methods to ProcessDraftMapperCommon; listing
 * BaseMapper<ProcessDraft> again repeats a supertype it already inherits.
 */
package com.fenrolor.adsp.ability.approval.common.mapper.mysql;

import com.fenrolor.adsp.ability.approval.common.entity.ProcessDraft;
import com.fenrolor.adsp.ability.approval.common.mapper.ProcessDraftMapperCommon;
import com.fenrolor.common.base.BaseMapper;

public interface ProcessDraftMapper extends ProcessDraftMapperCommon, BaseMapper<ProcessDraft> {
}
