/*
 * Mapper in the mysql package that takes on ProcessManagerMapperCommon's two list queries
 * unchanged; listing BaseMapper<ProcessManager> again repeats a supertype it already inherits.
 */
package com.fenrolor.adsp.ability.approval.common.mapper.mysql;

import com.fenrolor.adsp.ability.approval.common.entity.ProcessManager;
import com.fenrolor.adsp.ability.approval.common.mapper.ProcessManagerMapperCommon;
import com.fenrolor.common.base.BaseMapper;

public interface ProcessManagerMapper extends ProcessManagerMapperCommon, BaseMapper<ProcessManager> {
}
