/*
 * Data access for ProcessManager records, with list and page queries that take the same
 * ProcessManagerVo filter.
 */
package com.fenrolor.adsp.ability.approval.common.mapper;

import com.fenrolor.adsp.ability.approval.common.entity.ProcessManager;
import com.fenrolor.adsp.common.vo.approval.ProcessManagerVo;
import com.fenrolor.common.base.BaseMapper;

import java.util.List;

/**
 * <p>
 * 管理员表 Mapper 接口
 * </p>
 *
 */
public interface ProcessManagerMapper extends BaseMapper<ProcessManager> {
    List<ProcessManager> queryList(ProcessManagerVo processManagerVo);

    List<ProcessManager> queryPage(ProcessManagerVo processManagerVo);
}
