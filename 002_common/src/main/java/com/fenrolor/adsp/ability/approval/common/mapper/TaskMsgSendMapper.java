/*
 * CRUD access for TaskMsgSend records through the generic tk.mybatis Mapper interface.
 */
package com.fenrolor.adsp.ability.approval.common.mapper;

import com.fenrolor.adsp.ability.approval.common.entity.TaskMsgSend;

import tk.mybatis.mapper.common.Mapper;

public interface TaskMsgSendMapper extends Mapper<TaskMsgSend> {
}
