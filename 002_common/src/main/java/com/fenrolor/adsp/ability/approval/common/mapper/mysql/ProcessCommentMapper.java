/*
 * Mapper in the mysql package that adds no methods to ProcessCommentMapperCommon; listing
 * Mapper<ProcessComment> again repeats a supertype it already inherits.
 */
package com.fenrolor.adsp.ability.approval.common.mapper.mysql;

import com.fenrolor.adsp.ability.approval.common.entity.ProcessComment;
import com.fenrolor.adsp.ability.approval.common.mapper.ProcessCommentMapperCommon;

import tk.mybatis.mapper.common.Mapper;

public interface ProcessCommentMapper extends ProcessCommentMapperCommon, Mapper<ProcessComment> {
}
