/*
 * MyBatis mapper for ProcessSynList rows, inheriting every operation from the generic BaseMapper.
 */
package com.fenrolor.adsp.ability.approval.common.mapper;

import com.fenrolor.adsp.ability.approval.common.entity.ProcessSynList;
import com.fenrolor.common.base.BaseMapper;

public interface ProcessSynListMapperCommon extends BaseMapper<ProcessSynList> {
}
