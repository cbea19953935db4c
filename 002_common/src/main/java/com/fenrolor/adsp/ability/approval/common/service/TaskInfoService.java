/*
 * Records approval task log entries. Each addLog overload builds a TaskInfoEntity with a fresh
 * UUID id and the current time, and fills in the task, process instance and reason fields. It
 * looks up the acting user's display name and organization name through UmsService, then inserts
 * one row through TaskInfoEntityMapper. The first overload takes raw values from the caller, and
 * the second reads them from a ProcessTaskVo and a Camunda Task.
 */
package com.fenrolor.adsp.ability.approval.common.service;

import com.fenrolor.adsp.ability.approval.common.entity.TaskInfoEntity;
import com.fenrolor.adsp.ability.approval.common.mapper.mysql.TaskInfoEntityMapper;
import com.fenrolor.adsp.common.utils.Utils;
import com.fenrolor.adsp.common.vo.approval.ProcessTaskVo;

import java.util.Date;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.camunda.bpm.engine.task.Task;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * 审批记录服务
 *
 */
@Service
public class TaskInfoService {
    private static final Logger log = LoggerFactory.getLogger(TaskInfoService.class);

    @Autowired
    private TaskInfoEntityMapper taskInfoEntityMapper;
    @Autowired
    private UmsService umsService;

    /**
     * 保存日志
     */
    public void addLog(String formId, String taskId, String taskName, String processInstanceId, String userId, String msg, String taskType, String  modelTableName, Map formParam, final Integer hasForm) {
        TaskInfoEntity taskInfoEntity = new TaskInfoEntity();
        taskInfoEntity.setId(Utils.getUUID());
        taskInfoEntity.setCreateTime(new Date());
        taskInfoEntity.setFormId(formId);
        taskInfoEntity.setTaskId(taskId);
        taskInfoEntity.setProcessInstanceId(processInstanceId);
        taskInfoEntity.setTaskName(taskName);
        // The name and organization lookups run only for a non-empty userId, so with null or ""
        // both fields stay unset. Otherwise each lookup is a separate UmsService query.
        if (!StringUtils.isEmpty(userId)) {
            // 获取用户名称和组织名称
            final String userName = umsService.getNameByUserId(userId);
            taskInfoEntity.setCreateUserName(userName);
            taskInfoEntity.setOrgName(umsService.getOrgNameByUserId(userId));
        }
        taskInfoEntity.setReason(msg);
        taskInfoEntity.setTaskType(taskType);
        taskInfoEntity.setFormDataId(formId);
        // 保存表单数据
        if (!CollectionUtils.isEmpty(formParam)) {
            // Stores the form data as the Map's toString text, and only when the map is non-null
            // and non-empty.
            taskInfoEntity.setFormJson(formParam.toString());
        }
        taskInfoEntity.setHasForm(hasForm);
        taskInfoEntityMapper.insert(taskInfoEntity);
    }

    /**
     * 保存日志
     */
    public void addLog(ProcessTaskVo processTaskVo, Task task, String taskType) {
        TaskInfoEntity taskInfoEntity = new TaskInfoEntity();
        taskInfoEntity.setId(Utils.getUUID());
        taskInfoEntity.setCreateTime(new Date());
        taskInfoEntity.setFormId(processTaskVo.getFormId());
        taskInfoEntity.setTaskId(task.getId());
        taskInfoEntity.setProcessInstanceId(task.getProcessInstanceId());
        taskInfoEntity.setTaskName(task.getName());
        if (!StringUtils.isEmpty(processTaskVo.getUserId())) {
            // 获取用户名称和组织名称
            final String userName = umsService.getNameByUserId(processTaskVo.getUserId());
            taskInfoEntity.setCreateUserName(userName);
            taskInfoEntity.setOrgName(umsService.getOrgNameByUserId(processTaskVo.getUserId()));
        }
        taskInfoEntity.setReason(processTaskVo.getMessage());
        taskInfoEntity.setTaskType(taskType);
        taskInfoEntity.setFormDataId(processTaskVo.getFormDataId());
        // 保存表单数据
        taskInfoEntity.setFormJson(processTaskVo.getFormJson());
        // Derives hasForm from formId: null or "" gives 0, and any other value such as "f1" gives
        // 1.
        taskInfoEntity.setHasForm(StringUtils.isEmpty(processTaskVo.getFormId()) ? 0 : 1);
        taskInfoEntityMapper.insert(taskInfoEntity);
    }
}
