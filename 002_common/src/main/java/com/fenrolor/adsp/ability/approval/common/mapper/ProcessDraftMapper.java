package com.fenrolor.adsp.ability.approval.common.mapper;

import com.fenrolor.adsp.ability.approval.common.entity.ProcessDraft;
import com.fenrolor.common.base.BaseMapper;

/**
 * <p>
 * 配置草稿信息表 Mapper 接口
 * </p>
 *
 */
public interface ProcessDraftMapper extends BaseMapper<ProcessDraft> {
}
