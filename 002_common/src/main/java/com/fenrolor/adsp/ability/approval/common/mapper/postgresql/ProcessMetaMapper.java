/*
 * Declares the ProcessMeta mapper by joining ProcessMetaMapperCommon's queries with BaseMapper's
 * generic operations; it adds no methods.
 */
package com.fenrolor.adsp.ability.approval.common.mapper.postgresql;

import com.fenrolor.adsp.ability.approval.common.entity.ProcessMeta;
import com.fenrolor.adsp.ability.approval.common.mapper.ProcessMetaMapperCommon;
import com.fenrolor.common.base.BaseMapper;

public interface ProcessMetaMapper extends ProcessMetaMapperCommon, BaseMapper<ProcessMeta> {

}
