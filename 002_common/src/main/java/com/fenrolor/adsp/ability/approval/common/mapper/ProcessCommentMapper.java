package com.fenrolor.adsp.ability.approval.common.mapper;

import com.fenrolor.adsp.ability.approval.common.entity.ProcessComment;

import tk.mybatis.mapper.common.Mapper;

/**
 * <p>
 * 流程评论 Mapper 接口
 * </p>
 *
 */
public interface ProcessCommentMapper extends Mapper<ProcessComment> {
}
