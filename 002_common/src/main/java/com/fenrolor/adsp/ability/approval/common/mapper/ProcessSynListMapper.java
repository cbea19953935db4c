package com.fenrolor.adsp.ability.approval.common.mapper;

import com.fenrolor.adsp.ability.approval.common.entity.ProcessSynList;
import com.fenrolor.common.base.BaseMapper;

/**
 * <p>
 * 流程同步列表 Mapper 接口
 * </p>
 *
 */
public interface ProcessSynListMapper extends BaseMapper<ProcessSynList> {
}
