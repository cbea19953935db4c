/*
 * MyBatis mapper for ProcessComment, using tk.mybatis Mapper's generic single-table CRUD derived
 * from the entity.
 */
package com.fenrolor.adsp.ability.approval.common.mapper;

import com.fenrolor.adsp.ability.approval.common.entity.ProcessComment;

import tk.mybatis.mapper.common.Mapper;

public interface ProcessCommentMapperCommon extends Mapper<ProcessComment> {
}
