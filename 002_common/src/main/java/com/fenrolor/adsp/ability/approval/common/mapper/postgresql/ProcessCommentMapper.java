package com.fenrolor.adsp.ability.approval.common.mapper.postgresql;

import com.fenrolor.adsp.ability.approval.common.entity.ProcessComment;
import com.fenrolor.adsp.ability.approval.common.mapper.ProcessCommentMapperCommon;

import tk.mybatis.mapper.common.Mapper;

/**
 * 审批意见
 */
public interface ProcessCommentMapper extends ProcessCommentMapperCommon, Mapper<ProcessComment> {

}
