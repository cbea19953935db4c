/*
 * Declares the TaskMsgSend mapper by joining TaskMsgSendMapperCommon's queries with tk.mybatis
 * Mapper's generic CRUD; it adds no methods.
 */
package com.fenrolor.adsp.ability.approval.common.mapper.postgresql;

import com.fenrolor.adsp.ability.approval.common.entity.TaskMsgSend;
import com.fenrolor.adsp.ability.approval.common.mapper.TaskMsgSendMapperCommon;

import tk.mybatis.mapper.common.Mapper;

public interface TaskMsgSendMapper extends TaskMsgSendMapperCommon, Mapper<TaskMsgSend> {

}
