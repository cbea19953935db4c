/*
 * CRUD access for TaskInfoEntity records through the generic tk.mybatis Mapper interface.
 */
package com.fenrolor.adsp.ability.approval.common.mapper;

import com.fenrolor.adsp.ability.approval.common.entity.TaskInfoEntity;

import tk.mybatis.mapper.common.Mapper;

public interface TaskInfoEntityMapper extends Mapper<TaskInfoEntity> {
}
