/*
 * Declares the ProcessManager mapper by joining ProcessManagerMapperCommon's queries with
 * BaseMapper's generic operations; it adds no methods of its own.
 */
package com.fenrolor.adsp.ability.approval.common.mapper.postgresql;

import com.fenrolor.adsp.ability.approval.common.entity.ProcessManager;
import com.fenrolor.adsp.ability.approval.common.mapper.ProcessManagerMapperCommon;
import com.fenrolor.common.base.BaseMapper;

public interface ProcessManagerMapper extends ProcessManagerMapperCommon, BaseMapper<ProcessManager> {

}
