/*
 * Sends time-limit reminders for approval tasks. NodeProcessing loads up to 9999 process managers
 * in one page, gathers each one's tasks through ProcessTaskService.NodeProcessingTask and passes
 * them all to taskMsgSend. That method keeps tasks whose reminder flag is "1" and whose delay has
 * passed, then fills one GlobalConfig per task. It calls currentNodeExecutor and then customizer;
 * each overwrites the shared config's type and user list and hands it to
 * MsgSendApproval.manualTransmission, so one task can cause two sends.
 */
package com.fenrolor.adsp.ability.approval.common.service;

import com.fenrolor.adsp.ability.approval.common.common.MsgSendApproval;
import com.fenrolor.adsp.ability.approval.common.data.TaskInfo;
import com.fenrolor.adsp.ability.approval.common.data.TaskSearchInfo;
import com.fenrolor.adsp.ability.approval.common.entity.GlobalConfig;
import com.fenrolor.adsp.ability.approval.common.entity.ProcessManager;
import com.fenrolor.adsp.ability.approval.common.util.DateUtil;
import com.fenrolor.adsp.common.vo.approval.ProcessManagerVo;
import com.alibaba.fastjson.JSON;
import com.github.pagehelper.PageInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
public class NodeProcessingService {

    /**
     * 日志
     */
    private static final Logger log = LoggerFactory.getLogger(NodeProcessingService.class);

    @Autowired
    ProcessManagerService processManagerService;
    @Autowired
    ProcessTaskService processTaskService;

    @Resource
    private MsgSendApproval msgSendApproval;

    public void NodeProcessing() {
        //查询流程列表，汇总各流程的节点任务
        ProcessManagerVo processManagerVo = new ProcessManagerVo();
        processManagerVo.setPageNum(1);
        // Only this first page is read, so managers beyond the 9999th are never checked.
        processManagerVo.setPageSize(9999);
        PageInfo<ProcessManager> processManagerPageInfo = processManagerService.queryPage(processManagerVo);
        List<ProcessManager> list = processManagerPageInfo.getList();
        List<String> managerIdList = list.stream().map(data -> data.getId()).collect(Collectors.toList());
        List<TaskInfo> taskList = new ArrayList<>();
        for (String data : managerIdList) {
            TaskSearchInfo taskSearchInfo = new TaskSearchInfo();
            taskSearchInfo.setProcessId(data);
            List<TaskInfo> taskInfosList = processTaskService.NodeProcessingTask(taskSearchInfo);
            // Managers whose task query returns null or nothing add no tasks.
            if (CollectionUtils.isEmpty(taskInfosList)) {
                continue;
            }
            taskList.addAll(taskInfosList);
        }
        taskMsgSend(taskList);
        System.out.println(taskList);
    }


    /**
     * 按节点配置处理限时节点的消息提醒
     * 设置时间阈值
     * 对应时间和任务创建时间+限时处理时间阈值相比较，为true时候发送提醒
     */
    public void taskMsgSend(List<TaskInfo> taskList) {
        // A null or empty list sends nothing.
        if (CollectionUtils.isEmpty(taskList)) {
            return;
        }
        for (TaskInfo taskInfo : taskList) {
            // Tasks lacking a delay or a reminder-method list are skipped before any parsing.
            if (StringUtils.isEmpty(taskInfo.getDelayTime()) || StringUtils.isEmpty(taskInfo.getReminderMethodTime())) {
                continue;
            }
            // Only a flag of exactly "1" turns reminders on; null or any other value skips the
            // task.
            if (!"1".equals(taskInfo.getLimitedTimeReminder())) {
                continue;
            }
            // delayTime holds an amount and a unit separated by "-". The first part is parsed as
            // the int amount and the second is passed as the unit, so "3-x" gives 3 and "x". A
            // value without "-" fails on dateSplit[1], and a non-numeric amount throws
            // NumberFormatException.
            String[] dateSplit = taskInfo.getDelayTime().split("-");
            //计算延迟时间,超过延迟时间后开始检测
            Date date = DateUtil.delayedDate(Integer.parseInt(dateSplit[0]), dateSplit[1], taskInfo.getExchangeDate());
            //当前时间
            Date dateTime = new Date();

            // Reminders start only once the current time reaches the date computed from the
            // exchange date plus the delay.
            if (dateTime.before(date) || StringUtils.isEmpty(taskInfo.getReminderMethodTime())) {
                continue;
            }

            //限时处理
            List<String> reminderMethodList = JSON.parseArray(taskInfo.getReminderMethodTime(), String.class);
            GlobalConfig globalConfig = new GlobalConfig();
            globalConfig.setReminderMethod(reminderMethodList);
            globalConfig.setProcessName(taskInfo.getProcessName());
            globalConfig.setDeploymentId(taskInfo.getDeploymentId());
            globalConfig.setProcessDefinitionKey(taskInfo.getProcessDefinitionKey());
            globalConfig.setProcessManagerId(taskInfo.getProcessManagerId());
            globalConfig.setTaskId(taskInfo.getTaskId());
            globalConfig.setTaskName(taskInfo.getTaskName());
            globalConfig.setStatus("0");
            globalConfig.setProcessInstanceId(taskInfo.getProcessInstanceId());
            log.info("限时节点处理---触发封装参数：{}", globalConfig);

            // Without an assignee, both sends are skipped, including the custom-user one.
            if (StringUtils.isEmpty(taskInfo.getAssigneeId())) {
                log.info("限时节点处理---节点执行人为空！");
                continue;
            }
            //限时节点通知
            currentNodeExecutor(taskInfo, globalConfig);
            //限时节点通知
            customizer(taskInfo, globalConfig);
        }
    }

    /**
     * 自定义
     *
     * @param taskInfo
     * @param globalConfig
     */
    public void customizer(TaskInfo taskInfo, GlobalConfig globalConfig) {
        // A null customizer time counts as "0", and "0" leaves the user list empty, yet the
        // message is still sent. Any other value's text is parsed as a JSON array of user ids and
        // cut to the first 20, so 25 ids send only to the first 20.
        List<String> umsUserList = new ArrayList<>();
        String customizerTime = "0";
        Object customizer = taskInfo.getCustomizerTime() == null ? customizerTime : taskInfo.getCustomizerTime();
        if (customizer != null && !customizerTime.equals(customizer)) {

            List<String> list = JSON.parseArray(customizer.toString(), String.class);
            if (null != list && list.size() > 0) {
                if (list.size() > 20) {
                    list = list.subList(0, 20);
                }
                umsUserList.addAll(list);
            }
        }
        globalConfig.setType("customizerTime");
        globalConfig.setUmsUserList(umsUserList);
        msgSendApproval.manualTransmission(globalConfig);
    }

    /**
     * 当前节点执行人
     *
     * @param taskInfo
     * @param globalConfig
     */
    public void currentNodeExecutor(TaskInfo taskInfo, GlobalConfig globalConfig) {
        // The assignee is added only when the executor flag is exactly "1", with null counting as
        // "0"; otherwise an empty list is still sent with type executorTime.
        List<String> umsUserList = new ArrayList<>();
        String currentNodeExecutorTime = "0";
        String currentNodeExecutor = taskInfo.getCurrentNodeExecutorTime() == null ? currentNodeExecutorTime : taskInfo.getCurrentNodeExecutorTime();
        if ("1".equals(currentNodeExecutor) && !StringUtils.isEmpty(taskInfo.getAssigneeId())) {
            umsUserList.add(taskInfo.getAssigneeId());
        }
        globalConfig.setType("executorTime");
        globalConfig.setUmsUserList(umsUserList);
        msgSendApproval.manualTransmission(globalConfig);
    }

}
