/*
 * Declares the ProcessType mapper by joining ProcessTypeMapperCommon's queries with BaseMapper's
 * generic operations; it adds no methods.
 */
package com.fenrolor.adsp.ability.approval.common.mapper.postgresql;

import com.fenrolor.adsp.ability.approval.common.entity.ProcessType;
import com.fenrolor.adsp.ability.approval.common.mapper.ProcessTypeMapperCommon;
import com.fenrolor.common.base.BaseMapper;

public interface ProcessTypeMapper extends ProcessTypeMapperCommon, BaseMapper<ProcessType> {

}
