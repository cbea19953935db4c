/*
 * Data access for ProcessMeta records, adding a list query filtered by a ProcessMetaVo.
 */
package com.fenrolor.adsp.ability.approval.common.mapper;

import com.fenrolor.adsp.ability.approval.common.entity.ProcessMeta;
import com.fenrolor.adsp.common.vo.approval.ProcessMetaVo;
import com.fenrolor.common.base.BaseMapper;

import java.util.List;

/**
 * <p>
 * 流程基础元数据表 Mapper 接口
 * </p>
 *
 */
public interface ProcessMetaMapper extends BaseMapper<ProcessMeta> {
    List<ProcessMeta> queryList(ProcessMetaVo processMetaVo);
}
