/*
 * MyBatis mapper for ProcessManager that adds two list queries, both filtered by a
 * ProcessManagerVo passed without @Param, so the SQL reads its properties directly.
 */
package com.fenrolor.adsp.ability.approval.common.mapper;

import com.fenrolor.adsp.ability.approval.common.entity.ProcessManager;
import com.fenrolor.adsp.common.vo.approval.ProcessManagerVo;
import com.fenrolor.common.base.BaseMapper;

import java.util.List;

public interface ProcessManagerMapperCommon extends BaseMapper<ProcessManager> {
    List<ProcessManager> queryList(ProcessManagerVo vo);

    List<ProcessManager> queryPage(ProcessManagerVo vo);
}
