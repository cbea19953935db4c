/*
 * MyBatis mapper for ProcessDraft rows, inheriting every operation from the generic BaseMapper.
 */
package com.fenrolor.adsp.ability.approval.common.mapper;

import com.fenrolor.adsp.ability.approval.common.entity.ProcessDraft;
import com.fenrolor.common.base.BaseMapper;

public interface ProcessDraftMapperCommon extends BaseMapper<ProcessDraft> {
}
