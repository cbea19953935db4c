/*
 * Declares the ProcessDraft mapper by joining ProcessDraftMapperCommon's queries with BaseMapper's
 * generic operations; it adds no methods of its own.
 */
package com.fenrolor.adsp.ability.approval.common.mapper.postgresql;

import com.fenrolor.adsp.ability.approval.common.entity.ProcessDraft;
import com.fenrolor.adsp.ability.approval.common.mapper.ProcessDraftMapperCommon;
import com.fenrolor.common.base.BaseMapper;

public interface ProcessDraftMapper extends ProcessDraftMapperCommon, BaseMapper<ProcessDraft> {

}
