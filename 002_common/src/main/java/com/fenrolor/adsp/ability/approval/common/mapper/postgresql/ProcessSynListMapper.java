/*
 * Declares the ProcessSynList mapper by joining ProcessSynListMapperCommon's queries with
 * BaseMapper's generic operations; it adds no methods of its own.
 */
package com.fenrolor.adsp.ability.approval.common.mapper.postgresql;

import com.fenrolor.adsp.ability.approval.common.entity.ProcessSynList;
import com.fenrolor.adsp.ability.approval.common.mapper.ProcessSynListMapperCommon;
import com.fenrolor.common.base.BaseMapper;

public interface ProcessSynListMapper extends ProcessSynListMapperCommon, BaseMapper<ProcessSynList> {

}
