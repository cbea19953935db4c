package com.fenrolor.adsp.ability.approval.common.mapper.postgresql;

import com.fenrolor.adsp.ability.approval.common.entity.TaskInfoEntity;
import com.fenrolor.adsp.ability.approval.common.mapper.TaskInfoEntityMapperCommon;

import tk.mybatis.mapper.common.Mapper;

/**
 * 审批节点配置
 */
public interface TaskInfoEntityMapper extends TaskInfoEntityMapperCommon, Mapper<TaskInfoEntity> {

}
