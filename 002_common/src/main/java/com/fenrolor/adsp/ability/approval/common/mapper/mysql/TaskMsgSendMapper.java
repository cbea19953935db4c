/*
 * Mapper in the mysql package that adds no methods to TaskMsgSendMapperCommon; listing
 * Mapper<TaskMsgSend> again repeats a supertype it already inherits.
 */
package com.fenrolor.adsp.ability.approval.common.mapper.mysql;

import com.fenrolor.adsp.ability.approval.common.entity.TaskMsgSend;
import com.fenrolor.adsp.ability.approval.common.mapper.TaskMsgSendMapperCommon;

import tk.mybatis.mapper.common.Mapper;

public interface TaskMsgSendMapper extends TaskMsgSendMapperCommon, Mapper<TaskMsgSend> {
}
