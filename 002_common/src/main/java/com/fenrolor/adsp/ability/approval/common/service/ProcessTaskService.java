/*
 * Runs approval workflows on the Camunda engine: it starts processes, completes, transfers,
 * returns and cancels tasks, and builds the data for task lists, history views and paged process
 * lists. Starting builds a process variable map and hands it to ProcessService. Completing merges
 * the caller's routing variables, writes a log row through TaskInfoService and completes the task.
 * It then runs the global notification config, which sends to four recipient groups through
 * MsgSendApproval in turn, all sharing one GlobalConfig. The read methods combine engine history
 * with mapper tables (log rows, urge records, comments) and replace user ids with names through
 * UmsService. Global config, the starter and the copy recipients are read from the live task
 * before completion or return, because those lookups start from the task.
 */
package com.fenrolor.adsp.ability.approval.common.service;

import camundafeel.javax.el.ELException;

import com.fenrolor.adsp.ability.approval.common.common.MsgSendApproval;
import com.fenrolor.adsp.ability.approval.common.data.BpmnInfo;
import com.fenrolor.adsp.ability.approval.common.data.CommentInfo;
import com.fenrolor.adsp.ability.approval.common.data.HisProcessInfo;
import com.fenrolor.adsp.ability.approval.common.data.HisTaskInfo;
import com.fenrolor.adsp.ability.approval.common.data.NextValueInfo;
import com.fenrolor.adsp.ability.approval.common.data.TaskInfo;
import com.fenrolor.adsp.ability.approval.common.data.TaskSearchInfo;
import com.fenrolor.adsp.ability.approval.common.entity.FormMeta;
import com.fenrolor.adsp.ability.approval.common.entity.GlobalConfig;
import com.fenrolor.adsp.ability.approval.common.entity.ModelField;
import com.fenrolor.adsp.ability.approval.common.entity.ModelMeta;
import com.fenrolor.adsp.ability.approval.common.entity.PressDataInfo;
import com.fenrolor.adsp.ability.approval.common.entity.PressInfo;
import com.fenrolor.adsp.ability.approval.common.entity.ProcessComment;
import com.fenrolor.adsp.ability.approval.common.entity.ProcessDraft;
import com.fenrolor.adsp.ability.approval.common.entity.ProcessManager;
import com.fenrolor.adsp.ability.approval.common.entity.TaskInfoEntity;
import com.fenrolor.adsp.ability.approval.common.entity.TaskMsgSend;
import com.fenrolor.adsp.ability.approval.common.enums.TaskMultiInstanceType;
import com.fenrolor.adsp.ability.approval.common.mapper.mysql.FormMetaMapper;
import com.fenrolor.adsp.ability.approval.common.mapper.mysql.ModelFieldMapper;
import com.fenrolor.adsp.ability.approval.common.mapper.mysql.ModelMetaMapper;
import com.fenrolor.adsp.ability.approval.common.mapper.mysql.PressInfoMapper;
import com.fenrolor.adsp.ability.approval.common.mapper.mysql.ProcessCommentMapper;
import com.fenrolor.adsp.ability.approval.common.mapper.mysql.ProcessManagerMapper;
import com.fenrolor.adsp.ability.approval.common.mapper.mysql.TaskInfoEntityMapper;
import com.fenrolor.adsp.ability.approval.common.mapper.mysql.TaskMsgSendMapper;
import com.fenrolor.adsp.ability.approval.common.util.CamelUtil;
import com.fenrolor.adsp.common.common.Result;
import com.fenrolor.adsp.common.utils.Utils;
import com.fenrolor.adsp.common.vo.approval.ProcessManagerVo;
import com.fenrolor.adsp.common.vo.approval.ProcessTaskVo;
import com.fenrolor.adsp.common.vo.approval.date.TaskOrgInfo;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.github.pagehelper.PageInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import lombok.SneakyThrows;
import org.apache.commons.collections.MapUtils;
import org.camunda.bpm.engine.delegate.Expression;
import org.camunda.bpm.engine.history.HistoricProcessInstance;
import org.camunda.bpm.engine.history.HistoricTaskInstance;
import org.camunda.bpm.engine.impl.task.TaskDefinition;
import org.camunda.bpm.engine.repository.ProcessDefinition;
import org.camunda.bpm.engine.runtime.ProcessInstance;
import org.camunda.bpm.engine.task.Task;
import org.camunda.bpm.engine.variable.VariableMap;
import org.camunda.bpm.engine.variable.Variables;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

import tk.mybatis.mapper.entity.Example;

@Service
public class ProcessTaskService {

    private static final Logger log = LoggerFactory.getLogger(ProcessTaskService.class);

    @Resource
    private ProcessService processService;
    @Resource
    private ProcessManagerMapper processManagerMapper;
    @Resource
    private FormMetaMapper formMetaMapper;

    @Resource
    private ProcessCopyMsgService processCopyMsgService;
    @Resource
    private ModelMetaMapper modelMetaMapper;
    @Resource
    private ModelFieldMapper modelFieldMapper;
    @Resource
    private TaskInfoEntityMapper taskInfoEntityMapper;
    @Resource
    private UmsService umsService;
    @Resource
    private PressInfoMapper pressInfoMapper;
    @Resource
    private ProcessCommentMapper processCommentMapper;
    @Resource
    private ProcessDraftService processDraftService;
    @Resource
    private MsgSendApproval msgSendApproval;

    @Resource
    TaskMsgSendMapper taskMsgSendMapper;

    /**
     * Written as the task type of the log row when a task is returned to the starter;
     * getHisTaskInfoList compares log rows against it to cut the form list back to the first
     * entry.
     */
    private final String BACK_TO_START = "退回申请人";

    /**
     * Task type written to the log when a process is cancelled through cancelProcess.
     */
    private  final String CANCEL_PROCESS = "取消";

    /**
     * Task type written to the log by transferTask.
     */
    private final String TRANSFER_TASK = "转办";

    /**
     * Task type written to the log for each instance closed by cloneToTask.
     */
    private final String CLOSED_TASK = "已关闭";

    /**
     * Default log type for refuseToHandleProcess, used when the caller gives no reason.
     */
    private final String REFUSETOHAND_TASK = "拒绝办理";

    //审核类型-任务
    private final Integer DEAL_TYPE_TASK = 2;

    //审核类型-启动流程
    private final Integer DEAL_TYPE_START = 1;

    //草稿类型-启动流程
    private final Integer DRAFT_TYPE_START = 1;

    //草稿类型-任务节点
    private final Integer DRAFT_TYPE_TASK = 2;

    /**
     * Writes the per-action log rows (TaskInfoEntity) that getHisTaskInfoList and getTaskLog later
     * read back.
     */
    @Resource
    private TaskInfoService taskInfoService;
    /**
     * @MethodName : getStartInfo
     * @Description : 启动流程获取启动配置信息
     * @param processBusinessId
     * @translate
     **/
    public Map getStartInfo(String processBusinessId,
                            String draftId){
        // The result is keyed processManager, bpmnInfo and, when the process has a start form,
        // formMeta and processDraft.
        Map data = new HashMap();
        ProcessManager pm = processManagerMapper.selectByPrimaryKey(processBusinessId);
        // Put into the map before the null check, but the method throws right after if the row is
        // missing, so a null entry never reaches the caller.
        data.put("processManager",pm);
        if (null == pm){
            throw new RuntimeException("没找到流程数据！");
        }
        if (StringUtils.isEmpty(pm.getProcessDeployId())){
            throw new RuntimeException("流程未发布！");
        }

        // The BPMN is fetched through the deploy id, which is why an unpublished process (empty
        // deploy id) was rejected just above.
        BpmnInfo bpmnInfo = processService.getBpmnByByDeployId(pm.getProcessDeployId());
        data.put("bpmnInfo",bpmnInfo);

        String processFormId = processService.getFormInfoFromBpmn(pm.getProcessDeployId());
        // A draft is loaded only when the process has a start form; with no form id the draftId
        // argument is ignored.
        if (!StringUtils.isEmpty(processFormId)){
            data.put("formMeta",processFormId);
            if (!StringUtils.isEmpty(draftId)){
                ProcessDraft processDraft = processDraftService.selectByPrimaryKey(draftId);
                data.put("processDraft",processDraft);
            }
        }
        return data;
    }

    /**
     * @MethodName : getFirstOrgInfo
     * @Description : 通过启动流成获取下一执行人信息
     * @param vo
     * @translate
     **/
    public List<Map> getFirstOrgInfo(ProcessTaskVo vo){
        // One map per candidate next node of the not-yet-started process, with the same keys
        // getOrgInfo builds for a running task.
        List<Map> dataList = new ArrayList<>();
        ProcessManager pm = processManagerMapper.selectByPrimaryKey(vo.getProcessManagerId());
        if (null == pm){
            throw new RuntimeException("没找到流程数据！");
        }
        if (StringUtils.isEmpty(pm.getProcessDeployId())){
            throw new RuntimeException("流程未发布！");
        }
        ProcessDefinition processDefinition = processService.getProcessDefinition(pm.getProcessDeployId());
        if(null == processDefinition){
            throw new RuntimeException("没找到流程定义！");
        }

        //获取bpmn后续节点
        List<TaskDefinition> taskDefinitionlist = processService.getFirstNextDefinitions(processDefinition.getId(),"",vo.getProcessParam());
        // Each definition becomes a row; the deploy-id overloads of isNeedCandidate and isSingle
        // are used because no task exists yet.
        for (TaskDefinition bean : taskDefinitionlist){
            Map data = new HashMap();
            data.put("key",bean.getKey());
            // Spring's isEmpty(Object) is true for null or the empty string; an Expression is
            // never a String, so this is in effect a null check.
            if (!StringUtils.isEmpty(bean.getNameExpression())){
                data.put("taskName",bean.getNameExpression().getExpressionText());
            }else {
                data.put("taskName","");
            }

            //是否需要选择候选人
            boolean isNeedCandidate = isNeedCandidate(pm.getProcessDeployId(),bean);
            // Tells the caller whether a person must be picked by hand for this node; see
            // isNeedCandidate for the rules on the candidate JSON.
            data.put("isNeedCandidate",isNeedCandidate);

            //是否只需要选择一个
            boolean isSingle = isSingle(pm.getProcessDeployId(),bean);
            data.put("isSingle",isSingle);

            //获取节点候选人信息
            String candidateInfo = getCandidateInfoByDeployId(pm.getProcessDeployId(),bean,"actorCandidate");
            // The configured candidates as a JSON string, or null when the config is missing or is
            // the empty array "[]".
            data.put("orgInfo",candidateInfo);
            //获取节点候选人角色信息
            String roleInfo = getCandidateInfoByDeployId(pm.getProcessDeployId(),bean,"roleInfoCandidate");
            // Same lookup as above but for the roleInfoCandidate setting.
            data.put("roleInfo",roleInfo);

            dataList.add(data);
        }
        return dataList;
    }

    @Transactional
    public Map startProcess(ProcessTaskVo vo) {
       // The process manager id is both the row key and the business id passed to the engine when
       // the instance is started.
       String processBusinessId = vo.getProcessManagerId();
       String startUserId = vo.getStartUserId();
        ProcessManager pm = processManagerMapper.selectByPrimaryKey(processBusinessId);
        if (null == pm){
            throw new RuntimeException("没找到流程数据！");
        }
        if (StringUtils.isEmpty(pm.getProcessDeployId())){
            throw new RuntimeException("流程未发布！");
        }
        // Engine variables: starter, process name, process id, project and app ids, plus the
        // assignee collection for the first task.
        VariableMap variableMap = Variables.createVariables(); // 流程变量

        variableMap.put("startUserId",startUserId);
        variableMap.put("processName",pm.getProcessName());
        variableMap.put("processId",processBusinessId);
        variableMap.put("projectId",pm.getProjectId());
        variableMap.put("appId",pm.getAppId());
        // The starter's display name is looked up only when a starter id was given, so
        // startUserName is absent otherwise.
        if(!StringUtils.isEmpty(startUserId)){
            //获取发起人名称
            String userName = umsService.getNameByUserId(startUserId);
            variableMap.put("startUserName",userName);
        }
        //设置处理人
        String key = processService.getTaskKeyFromBpmn(pm.getProcessDeployId());
        // With no task key the assignee variable name cannot be built, so the start is refused
        // before any instance is made.
        if (StringUtils.isEmpty(key)){
            throw new RuntimeException("未找到任务！");
        }
        Map taskMap = new HashMap();
        // The variable name is assigneeList_ plus the first task's key; e.g. key approve1 gives
        // assigneeList_approve1 = [startUserId], the same naming completeTask uses for later
        // nodes.
        String user_curr = "assigneeList_"+key;
        Collection<String> userVarList = new ArrayList<>();
        userVarList.add(startUserId);
        taskMap.put(user_curr,userVarList);
        variableMap.putAll(taskMap);

        // Runs inside this method's transaction, so the throw below for a missing task also rolls
        // back the new instance.
        ProcessInstance processInstance = processService.startProsessByDeployId(pm.getProcessDeployId(),processBusinessId,variableMap);
        // The id of the first open task is returned so the caller can fill in and complete it.
        Task task = processService.getCurrentTask(processInstance.getId());
        if (null == task){
            throw new RuntimeException("没有找到任务！");
        }

        Map data = new HashMap();
        data.put("taskId",task.getId());
        return data;
    }

    /**
     * @MethodName : startProcessAndCompleteTask
     * @Description : 通过启动流程启动并完成任务
     * @param vo
     * @translate
     **/
    @Transactional
    public void startProcessAndCompleteTask(ProcessTaskVo vo){
        // Same start sequence as startProcess, then completes the first task straight away in the
        // same transaction.
        String processBusinessId = vo.getProcessManagerId();
        String startUserId = vo.getStartUserId();

        ProcessManager pm = processManagerMapper.selectByPrimaryKey(processBusinessId);
        if (null == pm){
            throw new RuntimeException("没找到流程数据！");
        }
        if (StringUtils.isEmpty(pm.getProcessDeployId())){
            throw new RuntimeException("流程未发布！");
        }
        VariableMap variableMap = Variables.createVariables(); // 流程变量

        variableMap.put("startUserId",startUserId);
        variableMap.put("processName",pm.getProcessName());
        //添加租户信息
        variableMap.put("processId",processBusinessId);
        variableMap.put("projectId",pm.getProjectId());
        variableMap.put("appId",pm.getAppId());

        if(!StringUtils.isEmpty(startUserId)){
            //获取发起人名称
            String userName = umsService.getNameByUserId(startUserId);
            variableMap.put("startUserName",userName);
        }
        //设置处理人
        String key = processService.getTaskKeyFromBpmn(pm.getProcessDeployId());
        if (StringUtils.isEmpty(key)){
            throw new RuntimeException("未找到任务！");
        }
        Map taskMap = new HashMap();
        String user_curr = "assigneeList_"+key;
        Collection<String> userVarList = new ArrayList<>();
        userVarList.add(startUserId);
        taskMap.put(user_curr,userVarList);
        variableMap.putAll(taskMap);

        ProcessInstance processInstance = processService.startProsessByDeployId(pm.getProcessDeployId(),processBusinessId,variableMap);
        Task task = processService.getCurrentTask(processInstance.getId());
        if (null == task){
            throw new RuntimeException("没有找到任务！");
        }
        // DEAL_TYPE_START makes completeTask log the action with the start label instead of the
        // handle label.
        vo.setSceneType(DEAL_TYPE_START);
        vo.setTaskId(task.getId());
        // Completing the first task here means the starter's submission and the move to the next
        // node commit or roll back together.
        completeTask(vo);
    }

    /**
     * @MethodName : getOrgInfo
     * @Description : 获取任务下一节点执行人信息和是否是否需要选择人
     * @param taskId
     * @param condition
     * @translate
     **/
    @SneakyThrows
    public List<Map> getOrgInfo(String taskId, Map<String,Object> condition){
        // One map per next node reachable from the given task, evaluated with the caller's
        // condition variables.
        List<Map> dataList = new ArrayList<>();
        Task task = processService.getTaskById(taskId);
        if (null == task){
            throw new RuntimeException("没找到任务！");
        }
        //获取bpmn后续节点
        List<TaskDefinition> taskDefinitionlist = null;
        // Gateway conditions are evaluated while finding next nodes; a bad EL expression is
        // rethrown as a checked Exception with a readable message, and @SneakyThrows lets it out
        // without a throws clause.
        try{
            taskDefinitionlist = processService.getNextDefinitions(task.getId(),condition);
        }catch (ELException ele){
            throw new Exception("EL表达式配置错误，请校正后重新提交。");
        }

        // Each next node gets key, taskName, isNeedCandidate, isSingle, orgInfo and roleInfo, all
        // read from the node's BPMN settings.
        for (TaskDefinition bean : taskDefinitionlist){
            Map data = new HashMap();
            data.put("key",bean.getKey());
            String taskName = "";
            Expression nameExpression = bean.getNameExpression();
            // An unnamed node yields an empty taskName rather than null.
            if (nameExpression != null) {
                taskName = nameExpression.getExpressionText();
            }
            data.put("taskName",taskName);

            //是否需要选择候选人
            boolean isNeedCandidate = isNeedCandidate(task,bean);
            // Uses the task overload, which also checks whether the current task is the last open
            // instance of a multi-instance node.
            data.put("isNeedCandidate",isNeedCandidate);

            //是否只需要选择一个
            boolean isSingle = isSingle(task,bean);
            data.put("isSingle",isSingle);

            //获取节点候选人信息
            String candidateInfo = getCandidateInfoByTaskId(taskId,bean,"actorCandidate");
            data.put("orgInfo",candidateInfo);

            //获取节点候选人角色信息
            String roleInfo = getCandidateInfoByTaskId(taskId,bean,"roleInfoCandidate");
            data.put("roleInfo",roleInfo);
            dataList.add(data);
        }
        return dataList;
    }

    /**
     * Reads one setting (given by typeMessage) for a next node relative to a running task; the
     * deploy-id twin below does the same before the process exists.
     */
    private String getCandidateInfoByTaskId(String taskId,TaskDefinition taskDefinition,String typeMessage){
        if (null == taskDefinition){
            return null;
        }
        NextValueInfo nextValueInfo = processService.getNextValueInfoFromBpmnByKey(taskDefinition.getKey(),taskId,typeMessage);
        String candidateInfo = nextValueInfo.getResult();
        // An empty JSON array counts as no config, so callers get null instead of "[]".
        if ("[]".equals(candidateInfo)){
            candidateInfo = null;
        }
        return candidateInfo;
    }

    /**
     * Deploy-id variant used for the first node when no task exists; same "[]" to null rule.
     */
    private String getCandidateInfoByDeployId(String deployId,TaskDefinition taskDefinition,String typeMessage){
        if (null == taskDefinition){
            return null;
        }
        NextValueInfo nextValueInfo = processService.getFirstNextValueInfoFromBpmnByKey(taskDefinition.getKey(),deployId,typeMessage);
        String candidateInfo = nextValueInfo.getResult();
        if ("[]".equals(candidateInfo)){
            candidateInfo = null;
        }
        return candidateInfo;
    }

    /**
     * @MethodName : completeTask
     * @Description : 完成任务
     * @param processTaskVo
     * @translate
     **/
    public void completeTask(ProcessTaskVo processTaskVo){
        // Every input comes from the VO; type is the scene type (1 start, 2 handle task) and only
        // picks the log label.
        String taskId = processTaskVo.getTaskId();
        String message = processTaskVo.getMessage();
        String formId = processTaskVo.getFormId();
        List<TaskOrgInfo> userList = processTaskVo.getUserList();
        Map formParam = processTaskVo.getFormParam();
        Map process = processTaskVo.getProcessParam();
        Integer type = processTaskVo.getSceneType();
        String draftId = processTaskVo.getProcessDraftId();
        String userId = processTaskVo.getUserId();

        // The task must still be open; a missing or already completed id stops here before any log
        // or copy-message work.
        Task task = processService.getTaskById(taskId);
        if (null == task){
            throw new RuntimeException("没找到任务！");
        }

        // Copy-message handling in mode 1 (backToStart uses 2); its failure is printed and
        // swallowed so it never blocks completion.
        try {
            //抄送消息处理
            processCopyMsgService.copyMsgProcess(taskId,1);
        }catch (Exception e){
            e.printStackTrace();
        }

        String typeTask = "启动";
        // equals is called on the constant, so a null scene type falls back to the start label
        // instead of throwing.
        if (DEAL_TYPE_TASK.equals(type)){
            typeTask = "办理";
        }

        //记录日志
        taskInfoService.addLog(processTaskVo,task,typeTask);

        // Caller-supplied process variables go in first, so the assignee entries added below win
        // on a clash of keys.
        Map taskMap = new HashMap();
        if (null != process){
            taskMap.putAll(process);
        }
        // Each chosen next node with at least one user becomes assigneeList_<key>; e.g. key n2
        // with users [u1,u2] sets assigneeList_n2 = [u1,u2]; nodes with an empty or null list are
        // left out.
        if (null != userList && userList.size() > 0){
            for (TaskOrgInfo taskOrgInfo : userList){
                if (null != taskOrgInfo.getUserList() && taskOrgInfo.getUserList().size()>0){
                    String user_pre = "assigneeList_"+taskOrgInfo.getKey();
                    taskMap.put(user_pre,taskOrgInfo.getUserList());
                }
            }
        }

        // Global config, starter and copy recipients are all read from the live task, so they must
        // be taken before the engine completes it.
        Map globalMap = globalInformation(taskId);//处理全局配置的相关操作

        String starUserId =globalStarUserId(task);

        // Status "1" asks for the copy recipients of a completion; transferTask asks with "2".
        List<String> copyUserIdList=globalCopyUserId(task,"1");

        // The engine completion; an exception here leaves the draft in place and sends no
        // notifications.
        processService.completeTask(taskId,userId,message,taskMap);

        //删除草稿
        if (!StringUtils.isEmpty(draftId)){
            // The draft is deleted only after a successful completion, so a failed submit keeps
            // the user's draft.
            processDraftService.deleteByPrimaryKey(draftId);
        }
        System.out.println("用户id====="+userId);

        // The starter id is stored on the VO because globalConfiguration reads it from there for
        // the initiator message.
        processTaskVo.setStartUserId(starUserId);
        // Type "1" has no operating user; its recipients come from the VO's userList, the
        // next-node assignees.
        globalConfiguration(globalMap,processTaskVo,null,copyUserIdList,"1");
    }
    //抄送人
    private List<String> globalCopyUserId(Task task,String status) {
        // Returns null when the lookup fails; CurrentNodeCarbonCopy then sends to nobody instead
        // of failing.
        try {
            List<String> starUserId = processCopyMsgService.globalCopyUserId(task,status);
            return starUserId;
        } catch (Exception e) {
            log.error("根据任务获取流程发起人有误:{}",e);
        }
       return null;
    }
    //流程发起人
    public String globalStarUserId(Task task){

        // Returns null on any failure; initiator() then leaves the starter out of the recipients.
        try{
            String starUserId =processService.retrieveInitiatorAndCurrentAssignee(task);
            return starUserId;
        }catch (Exception e){
            log.error("根据任务获取流程发起人有误:{}",e);
        }
        return null;
    }
    //处理全局配置的相关操作
    public Map globalInformation(String taskId){
        // Re-reads the task by id and parses the BPMN global section; null on failure makes
        // globalConfiguration log and skip all messages.
        try {
            Task task = processService.getTaskById(taskId);
            Map globalMap = processService.getGlobalConfigurationFromBpmn(task);//处理全局配置的相关操作
            return globalMap;
        } catch (Exception e) {
            log.error("全局配置解析bpmn文件有误:{}",e);
        }
         return null;
    }

    /**********
     * @Description : 流程设计---全局配置---发送信息
     * @param globalMap
     * @param processTaskVo
     * @param operationUserId
     * @param operationType
     **********/
    private void globalConfiguration(Map globalMap,
                                     ProcessTaskVo processTaskVo,
                                     String operationUserId,
                                     List<String> copyUserIdList,
                                     String operationType){
        // A null map means the global config could not be read; nothing is sent.
        if(globalMap == null){
            log.error("任务节点完成-消息接收人为空！");
            return;
        }
        if(globalMap.get("reminderMethod") == null){
            log.error("任务节点完成-消息发送方式为空！");
            return;
        }
        // Everything below is in one try, so any parsing or sending error is logged and never
        // undoes the workflow action that ran before.
        try {
            // Notifications go out only when processReminder is "1"; a missing value counts as
            // "0".
            String processReminder = globalMap.get("processReminder") == null? "0" :globalMap.get("processReminder").toString() ;
            if(!"1".equals(processReminder)){
                return;
            }
            //reminderMethod
            Object reminderMethod = globalMap.get("reminderMethod");
            if(reminderMethod == null){
                return;
            }
            // The stored reminder methods are taken as a JSON array of strings, e.g. a value
            // "[\"a\",\"b\"]" gives the list [a, b].
            List<String> reminderMethodList = JSON.parseArray(reminderMethod.toString(), String.class);
            // One GlobalConfig is built here and reused by all four senders below; each sender
            // overwrites type and umsUserList before sending.
            GlobalConfig globalConfig = new GlobalConfig();
            globalConfig.setReminderMethod(reminderMethodList);

            globalConfig.setCopyUserIdList(copyUserIdList);
            globalConfig.setStatus("1");

            globalConfig.setStarUserId(processTaskVo.getStartUserId());
            globalConfig.setProcessName(processTaskVo.getProcessName());
            globalConfig.setUserList(processTaskVo.getUserList());
            globalConfig.setCurrentNodeUserName(processTaskVo.getCurrentNodeUserName());
            globalConfig.setOperationType(operationType);
            globalConfig.setTaskId(processTaskVo.getTaskId());
            //处理人id
            globalConfig.setOperationUserId(operationUserId);
            log.info("审批流触犯类型：{}，触发封装参数：{}",operationType,globalConfig);
            // A completion (type 1) with no chosen next-node users sends nothing at all, not even
            // to the starter or copy recipients.
            if("1".equals(operationType) && (globalConfig.getUserList()==null || globalConfig.getUserList().size() < 1)){
                log.info("审批流触发---全局配置---1类型---执行人为空");
                return;
            }
            // Transfer (2) and return (3) need the operating user id, which the executor sender
            // falls back on when there is no user list.
            if(("2".equals(operationType) || "3".equals(operationType)) &&  StringUtils.isEmpty(globalConfig.getOperationUserId())){
                log.info("审批流触发---全局配置---2，3类型---执行人为空");
                return ;
            }
            //当前节点执行人
            currentNodeExecutor(globalMap,globalConfig);
            //抄送人
            CurrentNodeCarbonCopy(globalMap,globalConfig);
            //流程发起人
            initiator(globalMap,globalConfig);
            //手动传送
            customizer(globalMap,globalConfig);

        } catch (Exception e) {
            log.error("流程设计---全局配置---发送信息有误:{}",e);
        }
    }

    //手动传送
    public void customizer(Map globalMap,GlobalConfig globalConfig){
        // Manually listed recipients from the config's customizer entry, capped at the first 20
        // ids.
        List<String> umsUserList = new ArrayList<>();
        // A missing entry becomes "0", the marker for no custom recipients.
        Object customizer = globalMap.get("customizer") == null? "0" : globalMap.get("customizer");
        if(customizer != null && !"0".equals(customizer)){
            List<String> list = JSON.parseArray(customizer.toString(), String.class);
            if(null != list && list.size() > 0){
                //最多取前20人
                if(list.size() > 20){
                    // subList keeps only ids 0 to 19; e.g. 25 configured ids send to the first 20.
                    list = list.subList(0,20);
                }
                umsUserList.addAll(list);
            }
        }
        // The send is made even when the list is empty; MsgSendApproval gets the type and an empty
        // recipient list.
        globalConfig.setType("customizer");
        globalConfig.setUmsUserList(umsUserList);
        msgSendApproval.manualTransmission(globalConfig);
    }

    //流程发起人
    public void initiator(Map globalMap ,GlobalConfig globalConfig){
        // Sends to the process starter when the initiator entry is "1" and a starter id was found.
        List<String> umsUserList = new ArrayList<>();
        //initiator
        String initiator = globalMap.get("initiator") == null? "0" :globalMap.get("initiator").toString();
        // The starter id comes from the VO via globalConfig; a failed starter lookup leaves it
        // null and the list empty.
        if("1".equals(initiator) && !StringUtils.isEmpty(globalConfig.getStarUserId())){
            umsUserList.add(globalConfig.getStarUserId());
        }
        globalConfig.setType("initiator");
        globalConfig.setUmsUserList(umsUserList);
        msgSendApproval.manualTransmission(globalConfig);

    }

    //抄送人
    public void CurrentNodeCarbonCopy(Map globalMap,GlobalConfig globalConfig){
        // Sends to the copy recipients gathered before the action, but only when
        // currentNodeCarbonCopy is "1".
        List<String> umsUserList = new ArrayList<>();
        String currentNodeCarbonCopy = globalMap.get("currentNodeCarbonCopy") == null? "0" :globalMap.get("currentNodeCarbonCopy").toString();
        // Null and empty copy lists both give an empty recipient list.
        if("1".equals(currentNodeCarbonCopy) && globalConfig.getCopyUserIdList() != null && globalConfig.getCopyUserIdList().size() > 0){
            umsUserList.addAll(globalConfig.getCopyUserIdList());
        }
        globalConfig.setType("carbonCopy");
        globalConfig.setUmsUserList(umsUserList);
        msgSendApproval.manualTransmission(globalConfig);

    }

    //当前节点执行人
    public void currentNodeExecutor(Map globalMap,GlobalConfig globalConfig){
        // Builds the executor recipients: the chosen next-node users, or for transfer and return
        // the single operating user.
        List<String> umsUserList = new ArrayList<>();
        String currentNodeExecutor = globalMap.get("currentNodeExecutor") == null? "0" :globalMap.get("currentNodeExecutor").toString();
        // With currentNodeExecutor not "1", the message is still sent but with no recipients.
        if("1".equals(currentNodeExecutor)){
            //当前用户 -- 流程处理人
            List<TaskOrgInfo> userList = globalConfig.getUserList();
            if(null != userList && userList.size() > 0){
                String currentNodeUserName = "";
                // Collects every node's users and joins their display names with commas.
                for( TaskOrgInfo taskOrgInfo: userList){
                    if(null != taskOrgInfo.getUserList() && taskOrgInfo.getUserList().size() > 0){
                        umsUserList.addAll(taskOrgInfo.getUserList());
                    }
                    if(!StringUtils.isEmpty(taskOrgInfo.getCurrentNodeUserName())){
                        currentNodeUserName = currentNodeUserName + taskOrgInfo.getCurrentNodeUserName()+",";
                    }
                }
                if(!StringUtils.isEmpty(currentNodeUserName)){
                    // Drops the trailing comma; e.g. names A and B build "A,B," which becomes
                    // "A,B".
                    currentNodeUserName =currentNodeUserName.substring(0,currentNodeUserName.length() -1);

                    // Written onto the shared config, so the carbon-copy, initiator and customizer
                    // messages sent after this carry the same name string.
                    globalConfig.setCurrentNodeUserName(currentNodeUserName);
                }
            }else {
                // 转办 -- 退回 的情况
                if("2".equals(globalConfig.getOperationType()) || "3".equals(globalConfig.getOperationType())){
                    // Only reached when the VO has no user list, which is the case for transfer
                    // (2) and return (3).
                    if(!StringUtils.isEmpty(globalConfig.getOperationUserId())){
                        umsUserList.add(globalConfig.getOperationUserId());
                    }
                }
            }

        }
        // Always sends, even with an empty list, and leaves type and list set for the next sender
        // to overwrite.
        globalConfig.setType("executor");
        globalConfig.setUmsUserList(umsUserList);
        msgSendApproval.manualTransmission(globalConfig);
    }

    public static void main(String[] args) {
        List<String> list =  new ArrayList<>();
        list.add("111");
        list.add("222");
        Map map = new HashMap<>();
        map.put("aa",list);
        Object aa = map.get("aa");
        List<String> lists = JSON.parseArray(aa.toString(), String.class);
        System.out.println(lists);
    }


    /**
     * @MethodName : getCurrentTaskInfo
     * @Description : 获取当前任务详情
     * @param taskId
     * @translate
     **/
    public Map getCurrentTaskInfo(String taskId){
        // Detail view of an open task: instance and process info, BPMN, the current form, urge
        // flag, history lists, draft, first-node flag and starter name.
        Map data = new HashMap();
        Task task = processService.getTaskById(taskId);
        if (null == task){
            throw new RuntimeException("没找到任务！");
        }
        data.put("processInstanceId",task.getProcessInstanceId());
        HistoricProcessInstance historicProcessInstance = processService.getProcessInfo(task.getProcessInstanceId());
        // The business key is reported as processManagerId, matching the business id passed when
        // the process was started.
        data.put("processManagerId",historicProcessInstance.getBusinessKey());
        data.put("processName",historicProcessInstance.getProcessDefinitionName());
        BpmnInfo bpmnInfo = processService.getBpmnByProcessInstanceId(task.getProcessInstanceId());
        data.put("bpmnInfo",bpmnInfo);

        // The current node's form settings are added only when the BPMN yields a map for this
        // task.
        Map bpmnMap = processService.getFormIdFromBpmnByTask(task);
        if (bpmnMap != null) {
            data.put("currentFormMeta", bpmnMap);
        }

        // hasPress is 1 when any urge record exists for this task id, otherwise 0.
        PressInfo pressInfo = new PressInfo();
        pressInfo.setTaskId(taskId);
        List<PressInfo> listData = pressInfoMapper.select(pressInfo);
        data.put("hasPress",0);
        if (null != listData && listData.size()>0){
            data.put("hasPress",1);
        }

        // Merges formList and commentInfoList from the instance history into the result.
        Map hisTaskData = getHisTaskInfoList(task.getProcessInstanceId());
        data.putAll(hisTaskData);

        ProcessDraft draftSearch = new ProcessDraft();
        draftSearch.setTaskId(taskId);

        // Only the first draft matching the task id is returned.
        List<ProcessDraft> processDraftList =  processDraftService.select(draftSearch);
        if (null != processDraftList && processDraftList.size()>0) {
            data.put("processDraft", processDraftList.get(0));
        }
        // isFirst becomes 1 when the node has any non-empty isFirst setting in its BPMN.
        String isFirst = processService.getValueFromBpmnByTask(task,"isFirst");
        data.put("isFirst",0);
        if (!org.apache.commons.lang3.StringUtils.isEmpty(isFirst)){
            data.put("isFirst",1);
        }
        //发起人
        String startUserId = processService.getStartUserIdByProcessInstanceId(task.getProcessInstanceId());
        // The name is looked up with whatever id the engine returns for the starter.
        data.put("startUserName",umsService.getNameByUserId(startUserId));
        return data;
    }

    /**
     * @MethodName : getHisTaskInfo
     * @Description : 获取历史任务信息
     * @param taskId
     * @translate
     **/
    public Map getHisTaskInfo(String taskId){
        // Like getCurrentTaskInfo but built from the history table, so it also works for tasks
        // that are already done.
        Map data = new HashMap();
        HistoricTaskInstance historicTaskInstance = processService.getHistoricTaskInstanceById(taskId);
        if (null == historicTaskInstance){
            throw new RuntimeException("没找到任务！");
        }
        // Unlike getCurrentTaskInfo, no processManagerId, form, draft or isFirst entries are added
        // here.
        data.put("processInstanceId",historicTaskInstance.getProcessInstanceId());
        HistoricProcessInstance historicProcessInstance = processService.getProcessInfo(historicTaskInstance.getProcessInstanceId());
        data.put("processName",historicProcessInstance.getProcessDefinitionName());
        BpmnInfo bpmnInfo = processService.getBpmnByProcessInstanceId(historicTaskInstance.getProcessInstanceId());
        data.put("bpmnInfo",bpmnInfo);

        Map hisTaskData = getHisTaskInfoList(historicTaskInstance.getProcessInstanceId());
        data.putAll(hisTaskData);

        PressInfo pressInfo = new PressInfo();
        pressInfo.setTaskId(taskId);
        List<PressInfo> listData = pressInfoMapper.select(pressInfo);
        data.put("hasPress",0);
        if (null != listData && listData.size()>0){
            data.put("hasPress",1);
        }
        //获取批注信息
        String processInstanceId = processService.getProcessInstanceIdByTaskId(taskId);
        // Comments are stored per process instance, so hasComment reflects the whole instance, not
        // this one task.
        ProcessComment processComment = new ProcessComment();
        processComment.setProcessId(processInstanceId);
        List<ProcessComment> processCommentList = processCommentMapper.select(processComment);
        // hasComment is 1 when any comment row exists, otherwise 0.
        data.put("hasComment",0);
        if (null != processCommentList && processCommentList.size() > 0){
            data.put("hasComment",1);
        }

        String startUserId = processService.getStartUserIdByProcessInstanceId(historicTaskInstance.getProcessInstanceId());
        data.put("startUserName",umsService.getNameByUserId(startUserId));
        return data;
    }

    /**
     * @MethodName : backToStart
     * @Description : 退回流程
     * @param processTask
     * @translate
     **/
    @Transactional
    public void backToStart(String userId,ProcessTaskVo processTask) {
        // userId is the acting user for the log; the VO supplies task id, message and the fields
        // the notifications read.
        String taskId = processTask.getTaskId();
        String msg = processTask.getMessage();
        Task task = processService.getTaskById(taskId);
        if (null == task) {
            throw new RuntimeException("没找到任务！");
        }

        // Copy-message handling in mode 2; a failure is printed and ignored.
        try {
            //抄送消息处理
            processCopyMsgService.copyMsgProcess(taskId,2);
        }catch (Exception e){
            e.printStackTrace();
        }


        // Read before the engine moves the task back, for the same reason as in completeTask.
        Map globalMap = globalInformation(taskId);//退回申请人的全局配置
        // Logging happens after the engine call, so a failed return writes no log row.
        processService.backToStart(taskId, msg);
        // A fresh VO carries only user and message into the log, keeping the caller's VO for the
        // notifications.
        ProcessTaskVo processTaskVo = new ProcessTaskVo();
        processTaskVo.setUserId(userId);
        processTaskVo.setMessage(msg);
        //记录日志
        taskInfoService.addLog(processTaskVo, task, BACK_TO_START);
        //根据任务获取流程发起人
        String starUserId = globalStarUserId(task);
        // The starter id is stored on the caller's VO so the initiator sender can read it.
        processTask.setStartUserId(starUserId);
        // Type "3" with the starter as operating user: when the VO has no user list, the executor
        // message goes to the starter; no copy recipients are passed.
        globalConfiguration(globalMap, processTask,starUserId, null,"3");
    }

    public Map getProcessInfo(String processInstanceId){
        // Summary of a whole instance: name, starter, BPMN, history lists, urge and comment flags,
        // and a status label.
        Map data = new HashMap();
        HistoricProcessInstance historicProcessInstance = processService.getProcessInfo(processInstanceId);
        data.put("processName",historicProcessInstance.getProcessDefinitionName());

        String startUserId = processService.getStartUserIdByProcessInstanceId(processInstanceId);
        data.put("startUserName",umsService.getNameByUserId(startUserId));

        BpmnInfo bpmnInfo = processService.getBpmnByProcessInstanceId(processInstanceId);
        data.put("bpmnInfo",bpmnInfo);

        Map hisTaskData = getHisTaskInfoList(processInstanceId);
        data.putAll(hisTaskData);

        // Urges are matched by process instance here, not by task as in the task views.
        PressInfo pressInfo = new PressInfo();
        pressInfo.setProcessInstanceId(processInstanceId);
        List<PressInfo> listData = pressInfoMapper.select(pressInfo);
        data.put("hasPress",0);
        if (null != listData && listData.size()>0){
            data.put("hasPress",1);
        }
        ProcessComment processComment = new ProcessComment();
        processComment.setProcessId(processInstanceId);
        List<ProcessComment> processCommentList = processCommentMapper.select(processComment);
        data.put("hasComment",0);
        if (null != processCommentList && processCommentList.size() > 0){
            data.put("hasComment",1);
        }

        // Read again to get the id and state for the status label.
        HistoricProcessInstance processInfo = processService.getProcessInfo(processInstanceId);
        String stateType = processService.processType(processInfo.getId(),processInfo.getState());
        data.put("status",stateType);

        return data;
    }

    /**
     * Builds two lists for one instance: commentInfoList from the log rows and formList from the
     * forms saved along the engine's task history.
     */
    public Map getHisTaskInfoList(String processInstanceId){
        Map map = new HashMap();
        List<Map> dataList = new ArrayList<>();
        // The list is placed in the map first and filled later; the map holds the same list
        // object.
        map.put("formList",dataList);

        List<HistoricTaskInstance> list = processService.listTaskInstance(processInstanceId,true);

        List<CommentInfo> commentInfoList = new ArrayList<>();
        map.put("commentInfoList",commentInfoList);

        TaskInfoEntity searchTask = new TaskInfoEntity();
        searchTask.setProcessInstanceId(processInstanceId);
        // Log rows are the source of the comment entries; the engine history only helps fill in
        // missing task names.
        List<TaskInfoEntity> taskList = taskInfoEntityMapper.select(searchTask);
        for (TaskInfoEntity bean : taskList){
            CommentInfo hisTaskInfo = new CommentInfo();
            hisTaskInfo.setMsg(bean.getReason());
            hisTaskInfo.setEndDate(bean.getCreateTime());
            hisTaskInfo.setDealType(bean.getTaskType());
            hisTaskInfo.setDealUserName(bean.getCreateUserName());
            hisTaskInfo.setTaskName(bean.getTaskName());

            hisTaskInfo.setFormId(bean.getFormId());
            hisTaskInfo.setFormDataId(bean.getFormDataId());
            hisTaskInfo.setFormJson(bean.getFormJson());
            hisTaskInfo.setHasForm(bean.getHasForm());

            // A log row without a task name takes it from the historic task or, failing that, the
            // open task.
            if (StringUtils.isEmpty(bean.getTaskName())){
                try {
                    HistoricTaskInstance task = processService.getHistoricTaskInstanceById(bean.getTaskId());
                    if (null != task) {
                        hisTaskInfo.setTaskName(task.getName());
                    }else {
                        Task taskInfo = processService.getTaskById(bean.getTaskId());
                        hisTaskInfo.setTaskName(taskInfo.getName());
                    }
                }catch (Exception e){
                    // A failed name lookup is printed and the entry keeps its empty name.
                    e.printStackTrace();
                }
            }
            commentInfoList.add(hisTaskInfo);
        }

        // Entries are ordered by log time ascending, oldest action first.
        Collections.sort(commentInfoList, new Comparator<CommentInfo>() {
            @Override
            public int compare(CommentInfo o1, CommentInfo o2) {
                return o1.getEndDate().compareTo(o2.getEndDate());
            }
        });

        // Each historic task gets one form entry from its first matching log row; tasks with no
        // log row add nothing.
        for (HistoricTaskInstance inst : list){
            String taskId = inst.getId();
            Example example = new Example(TaskInfoEntity.class);
            Example.Criteria criteria = example.createCriteria();
            criteria.andEqualTo("taskId",taskId);
            List<TaskInfoEntity> taslist = taskInfoEntityMapper.selectByExample(example);
            if (null != taslist && taslist.size() > 0){
                TaskInfoEntity taskInfo = taslist.get(0);
                // On a return-to-starter row only the first form collected so far is kept and the
                // walk stops; e.g. forms [f1, f2] then a return leaves [f1].
                if (BACK_TO_START.equals(taskInfo.getTaskType())){
                    Map map1 = dataList.get(0);
                    dataList.clear();
                    dataList.add(map1);
                    break;
                }
                // Only non-empty form fields are copied, so an entry may be an empty map.
                Map data = new HashMap();
                if (!StringUtils.isEmpty(taskInfo.getFormId())){
                    data.put("formId",taskInfo.getFormId());
                }
                if (!StringUtils.isEmpty(taskInfo.getFormDataId())){
                    data.put("formDataId",taskInfo.getFormDataId());
                }
                if (!StringUtils.isEmpty(taskInfo.getFormJson())){
                    data.put("formJson",taskInfo.getFormJson());
                }
                dataList.add(data);
            }
        }
        return map;
    }

    /**
     * Turns form keys into column names using the model's field list (FieldRname to FieldCname);
     * keys with no mapping are dropped, then a new UUID id and create_time are added. E.g. {title:
     * x} with title to col_title gives {col_title: x, id, create_time}.
     */
    private Map<String,Object> changeFieldToTbField(String modelId,Map<String,Object> formParam){
        ModelField search = new ModelField();
        search.setModelId(modelId);
        List<ModelField> list = modelFieldMapper.select(search);

        Map<String,String> map = new HashMap<>();

        for (ModelField filed : list){
            map.put(filed.getFieldRname(),filed.getFieldCname());
        }

        Map<String,Object> data = new HashMap<>();

        // Keys that map to an empty or null column name are skipped.
        for (Map.Entry<String,Object> entry : formParam.entrySet()){
            String cName = MapUtils.getString(map,entry.getKey(),null);
            if (!StringUtils.isEmpty(cName)){
                data.put(cName,entry.getValue());
            }
        }

        data.put("id", Utils.getUUID());
        data.put("create_time",new Date());

        return data;
    }

    /**
     * Reverse mapping (FieldCname to FieldRname); matched entries are removed from the caller's
     * map, the rest are camel-formatted and the mapped pairs are merged back on top.
     */
    private Map<String,Object> changeFieldToRField(String modelId,Map<String,Object> formParam){
        ModelField search = new ModelField();
        search.setModelId(modelId);
        List<ModelField> list = modelFieldMapper.select(search);

        Map<String,String> map = new HashMap<>();

        for (ModelField filed : list){
            map.put(filed.getFieldCname(),filed.getFieldRname());
        }

        Map data = new HashMap();

        Iterator<Map.Entry<String, Object>> it = formParam.entrySet().iterator();
        while(it.hasNext()){
            Map.Entry<String, Object> entry = it.next();
            String rName = MapUtils.getString(map,entry.getKey(),null);
            if (!StringUtils.isEmpty(rName)){
                data.put(rName,entry.getValue());
                // Removing through the iterator is what allows deleting from formParam while
                // looping over it.
                it.remove();
            }
        }

        // Only keys with no mapping reach the formatter; the mapped ones are added back
        // afterwards, so they win on a clash.
        formParam = CamelUtil.formatHumpNameForMap(formParam);
        formParam.putAll(data);
        return formParam;
    }

    /**
     * @MethodName : getTaskList
     * @Description : 获取我的任务列表
     * @param taskSearchInfo
     * @translate
     **/
    public Map getTaskList(TaskSearchInfo taskSearchInfo){
        // Post-processes the engine's to-do page: replaces sender ids with names, flags urged
        // tasks and lists urged tasks first.
        Map map = processService.getTaskList(taskSearchInfo);
        Object listObject = map.get("list");
        if (null != listObject){
            List<TaskInfo> list = (List<TaskInfo>)listObject;

            for (TaskInfo taskInfo : list){
                // The sender field holds a user id at this point and is overwritten with the
                // display name.
                String userid = taskInfo.getSendUserName();
                if (!StringUtils.isEmpty(userid)){
                    String userName = umsService.getNameByUserId(userid);
                    taskInfo.setSendUserName(userName);
                }
                PressInfo pressInfo = new PressInfo();
                pressInfo.setTaskId(taskInfo.getTaskId());
                List<PressInfo> listData = pressInfoMapper.select(pressInfo);
                // Only sets 1; tasks with no urge keep whatever hasPress the engine query gave.
                if (null != listData && listData.size()>0){
                    taskInfo.setHasPress(1);
                }
            }
            // Sorted by hasPress descending; the sort is stable, so tasks keep the engine's order
            // within each group.
            list = list.stream().sorted(Comparator.comparing(TaskInfo::getHasPress).reversed()).collect(Collectors.toList());
            map.put("list",list);
        }
        return map;
    }

    /**
     * @MethodName : getTaskLog
     * @Description : 获取任务日志
     * @param processInstanceId
     * @translate
     **/
    public List<HisTaskInfo> getTaskLog(String processInstanceId){
        // One history entry per log row of the instance, with copy recipients attached, oldest
        // first.
        List<HisTaskInfo> list = new ArrayList<>();

        TaskInfoEntity searchTask = new TaskInfoEntity();
        searchTask.setProcessInstanceId(processInstanceId);
        List<TaskInfoEntity> taskList = taskInfoEntityMapper.select(searchTask);
        for (TaskInfoEntity bean : taskList){
            HisTaskInfo hisTaskInfo = new HisTaskInfo();
            hisTaskInfo.setMessage(bean.getReason());
            hisTaskInfo.setDealDate(bean.getCreateTime());
            hisTaskInfo.setTaskType(bean.getTaskType());
            hisTaskInfo.setUserName(bean.getCreateUserName());
            hisTaskInfo.setProcessInstanceId(processInstanceId);
            // Start and deal date both come from the log row's create time.
            hisTaskInfo.setStartDate(bean.getCreateTime());
            hisTaskInfo.setOrgName(bean.getOrgName());
            hisTaskInfo.setNodeName(bean.getTaskName());
            hisTaskInfo.setTaskName(bean.getTaskName());
            hisTaskInfo.setTaskId(bean.getTaskId());

            // Same name fallback as getHisTaskInfoList, filling both node and task name.
            if (StringUtils.isEmpty(bean.getTaskName())){
                try {
                    HistoricTaskInstance task = processService.getHistoricTaskInstanceById(bean.getTaskId());
                    if (null != task) {
                        hisTaskInfo.setTaskName(task.getName());
                        hisTaskInfo.setNodeName(task.getName());
                    }else {
                        Task taskInfo = processService.getTaskById(bean.getTaskId());
                        hisTaskInfo.setTaskName(taskInfo.getName());
                        hisTaskInfo.setNodeName(taskInfo.getName());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            // Adds the copy recipients for this log entry to the history item.
            processCopyMsgService.setCopyMsgUsers(hisTaskInfo);
            list.add(hisTaskInfo);
        }
        Collections.sort(list, new Comparator<HisTaskInfo>() {
            @Override
            public int compare(HisTaskInfo o1, HisTaskInfo o2) {
                return o1.getDealDate().compareTo(o2.getDealDate());
            }
        });
        return list;
    }


    /**
     * @MethodName : getMyCompleteTask
     * @Description : 获取我的已办列表
     * @param taskSearchInfo
     * @translate
     **/
    public Map getMyCompleteTask(TaskSearchInfo taskSearchInfo){
        // Post-processes the engine's done list: sender names, newest first, then urge flags.
        Map map = processService.getHisTaskList(taskSearchInfo);
        Object listObject = map.get("list");
        if (null != listObject){
            List<HisTaskInfo> list = (List<HisTaskInfo>)listObject;
            for (HisTaskInfo taskInfo : list){
                String userid = taskInfo.getSendUserName();
                if (!StringUtils.isEmpty(userid)){
                    String userName = umsService.getNameByUserId(userid);
                    taskInfo.setSendUserName(userName);
                }
            }
            // Sorts the same objects whose names were just replaced, newest deal date first.
            List<HisTaskInfo> collect = ((List<HisTaskInfo>) listObject).stream().sorted(Comparator.comparing(HisTaskInfo::getDealDate).reversed()).collect(Collectors.toList());

            setPressFlagForTask(collect);
            map.put("list",collect);
        }
        return map;
    }

    /**
     * For each task, looks up its instance and sets hasComment to 1 when that instance has any
     * comment; never sets 0.
     */
    public void  setCommentFlagForTask(List<HisTaskInfo> list){
        list.forEach(item -> {
            String processInstanceId = processService.getProcessInstanceIdByTaskId(item.getTaskId());
            ProcessComment processComment = new ProcessComment();
            processComment.setProcessId(processInstanceId);
            List<ProcessComment> processCommentList = processCommentMapper.select(processComment);
            if (null != processCommentList && processCommentList.size() > 0){
               item.setHasComment(1);
            }
        });
    }
    /**
     * Sets hasPress to 1 for each task with an urge record; others keep their value.
     */
    public void  setPressFlagForTask(List<HisTaskInfo> list){
        list.forEach(item -> {
            PressInfo pressInfo = new PressInfo();
            pressInfo.setTaskId(item.getTaskId());
            List<PressInfo> listData = pressInfoMapper.select(pressInfo);
            if (null != listData && listData.size()>0){
                item.setHasPress(1);
            }
        });
    }

    /**
     * Pages the user's own processes with drafts first: status 3 gives drafts only, null gives
     * drafts then started processes, and any other status gives started processes only.
     */
    public Map getProcessPageList(ProcessTaskVo processTaskVo){
        String processName = processTaskVo.getProcessName();
        Integer status = processTaskVo.getStatus();
        String userId= processTaskVo.getUserId();
        String userName=processTaskVo.getUserName();

        Integer pageSize = processTaskVo.getPageSize();
        Integer pageNum = processTaskVo.getPageNum();
        if (null == pageSize){
            pageSize = 10;
        }
        if (null == pageNum){
            pageNum = 1;
        }

        PageInfo<HisProcessInfo> page = null;
        // Drafts are queried only when status is null or 3; for other statuses page stays null.
        if (status == null || status == 3){
            ProcessManagerVo vo = new ProcessManagerVo();
            vo.setPageSize(pageSize);
            vo.setPageNum(pageNum);
            vo.setCreateUserId(userId);
            vo.setCreateUserName(userName);
            vo.setProcessName(processName);
            page = processDraftService.queryPage(vo);
        }
        // Draft-only mode returns the draft page as is.
        if (status != null && status == 3){
            Map map = new HashMap();
            map.put("list",page.getList());
            map.put("total",page.getTotal());
            return map;
        }

        ProcessManagerVo vo = new ProcessManagerVo();
        vo.setCreateUserId(userId);
        vo.setCreateUserName(userName);
        vo.setProcessName(processName);
       // The draft total counts only when drafts were queried; with no draft page it is 0.
       Integer pageTotal= page == null ? 0 : processDraftService.queryCount(vo);
        Integer pageSizeNum = page == null? 0:page.getSize();
        Map data = new HashMap();
        // A full page of drafts: the list is drafts only, and getProcessList runs just to add the
        // process total.
        if (pageSizeNum >= pageSize){
            Map map = getProcessList(processName,status,userId,userName,0,pageSize,processTaskVo);
            Long total = (Long)map.get("total");
            data.put("list",page.getList());
            data.put("total",pageTotal + total);
        }

        if (pageSizeNum < pageSize){
            // Fills the rest of the page with processes; e.g. pageSize 10, pageNum 2 and 13 drafts
            // give 3 drafts, 7 slots, start 10 minus 13 floored at 0; page 3 gives 0 drafts and
            // start 20 minus 13 = 7.
            int processPageSize = pageSize - pageSizeNum;
            int startNum = (pageNum - 1) * pageSize;
            // Drafts come before processes in the combined order, so the process offset is the
            // page start minus the number of drafts.
            Integer processStartNum = startNum - Integer.parseInt(String.valueOf(pageTotal));
            if (processStartNum < 0){
                processStartNum = 0;
            }
            Map map = getProcessList(processName,status,userId,userName,processStartNum,processPageSize,processTaskVo);
            Long total = (Long)map.get("total");
            List<HisProcessInfo> tdaList = (List<HisProcessInfo>)map.get("list");
            // Appends the processes to the draft page's list object; with no draft page the
            // process list is used alone.
            if (page != null) {
                page.getList().addAll(tdaList);
                data.put("list", page.getList());
            }else{
                data.put("list", tdaList);
            }
            // The total is drafts plus processes; the urge flags are then set on every entry of
            // the final list.
            data.put("total", pageTotal + total);
        }
        //设置是否有催办
        setPressFlagForProcess((List<HisProcessInfo>)data.get("list"));
        return data;
    }

    /**
     * Flags each entry whose process instance has any urge record; others keep their value.
     */
    public void setPressFlagForProcess(List<HisProcessInfo>  list){
        list.forEach(item -> {
            PressInfo pressInfo = new PressInfo();
            pressInfo.setProcessInstanceId(item.getProcessInstanceId());
            List<PressInfo> listData = pressInfoMapper.select(pressInfo);
            if (null != listData && listData.size()>0){
                item.setHasPress(1);
            }
        });
    }
    /**
     * @MethodName : getProcessListAll
     * @Description : 获取我发起的流程列表
     * @param processName
     * @param status
     * @param userId
     * @param pageSize
     * @param pageNum
     * @translate
     **/
    public Map getProcessListAll(String processName,
                                 Integer status,
                                 String userId,
                                 String userName,
                                 Integer pageSize,
                                 Integer pageNum){
        // Older paging variant: drafts first, processes after, with a different fill rule from
        // getProcessPageList.
        if (null == pageSize){
            pageSize = 10;
        }
        if (null == pageNum){
            pageNum = 1;
        }
        PageInfo<HisProcessInfo> page = null;

        if (status == null || status == 3){
            ProcessManagerVo vo = new ProcessManagerVo();
            vo.setPageSize(pageSize);
            vo.setPageNum(pageNum);
            vo.setCreateUserId(userId);
            vo.setCreateUserName(userName);
            vo.setProcessName(processName);
            page = processDraftService.queryPage(vo);
        }
        //只查询草稿
        if (status != null && status == 3){
            Map map = new HashMap();
            map.put("list",page.getList());
            map.put("total",page.getTotal());
            return map;
        }

        // Mixed paging applies only when some drafts exist; otherwise the plain process page is
        // returned below.
        if (null != page && page.getTotal() > 0){
            List<HisProcessInfo> list =  page.getList();
            // A partial draft page is topped up with processes; e.g. pageSize 10, pageNum 1, 4
            // drafts gives offset max(0, 0 - 4) = 0 and 6 processes.
            if (list.size() < pageSize){
                // Computed in long and floored at 0, so large pages and draft totals above the
                // page start both give a valid offset.
                int processStartNum = (int) Math.max(0L, (long) (pageNum - 1) * pageSize - page.getTotal());
                Map map = getProcessList(processName,status,userId,userName,processStartNum,pageSize - list.size(),new ProcessTaskVo());
                List<HisProcessInfo> tdaList = (List<HisProcessInfo>)map.get("list");
                Long total = (Long)map.get("total");
                total = total + page.getTotal();
                list.addAll(tdaList);
                map.put("list",list);
                map.put("total",total);
                return map;
            }else{
                // A full draft page keeps the drafts as the list; the process query is used only
                // for its total.
                Map map = getProcessList(processName,status,userId,userName,0,pageSize - list.size() -1,new ProcessTaskVo());
                map.put("list",list);
                Long total = (Long)map.get("total");
                total = total + page.getTotal();
                map.put("total",total);
                return map;
            }
        }
        // With no drafts, page-number paging goes straight to the engine.
        return getProcessPage(processName,status,userId,userName,pageSize,pageNum,new ProcessTaskVo());
    }

    public Map getProcessPage(String processName,
                              Integer status,
                              String userId,
                              String userName,
                              Integer pageSize,
                              Integer pageNum,
                              ProcessTaskVo processTaskVo){
        // Page-number query; the list is then decorated with comment flags, starter names and urge
        // flags.
        Map map = processService.getProcessList(userId,userName,status,processName,pageSize,pageNum,processTaskVo);
        Object listObject = map.get("list");
        if (null != listObject){
            List<HisProcessInfo> list = (List<HisProcessInfo>) listObject;
            // Status 2 keeps only entries whose state is the cancelled label; the Integer check is
            // in effect a null check.
            if (!StringUtils.isEmpty(status) && status == 2){
                list = list.stream().filter(data -> "已取消".equals(data.getState())).collect(Collectors.toList());
            }

            // hasComment is set to 1 or 0 for every entry, unlike the urge flag, which is only
            // ever set to 1.
            for (HisProcessInfo hisProcessInfo : list){
                ProcessComment processComment = new ProcessComment();
                processComment.setProcessId(hisProcessInfo.getProcessInstanceId());
                List<ProcessComment> commentlist = processCommentMapper.select(processComment);
                if (null != commentlist && commentlist.size() > 0){
                    hisProcessInfo.setHasComment(1);
                }else{
                    hisProcessInfo.setHasComment(0);
                }
                String startUserId = hisProcessInfo.getStartUserId();
                if (!StringUtils.isEmpty(startUserId)){
                    String startUserName = umsService.getNameByUserId(startUserId);
                    hisProcessInfo.setStartUserName(startUserName);
                }
                PressInfo pressInfo = new PressInfo();
                pressInfo.setProcessInstanceId(hisProcessInfo.getProcessInstanceId());
                List<PressInfo> listData = pressInfoMapper.select(pressInfo);
                if (null != listData && listData.size() > 0) {
                    hisProcessInfo.setHasPress(1);
                }
            }
            // Filtering made a new list, so it must be put back in the map; otherwise the original
            // list was changed in place.
            if (list != null && !StringUtils.isEmpty(status) && status == 2){
                map.put("list",list);
            }
        }
        return map;
    }
    /**
     * @MethodName : getProcessList
     * @Description : 获取我发起的流程列表
     * @param processName
     * @param status
     * @param userId
     * @param firstNum
     * @param pageSize
     * @translate
     **/
    private Map getProcessList(String processName,
                               Integer status,
                               String userId,
                               String userName,
                               Integer firstNum,
                               Integer pageSize,ProcessTaskVo processTaskVo){
        // Offset-based query (firstNum rows skipped, pageSize rows) used when mixing drafts and
        // processes; it sets comment flags and starter names but not urge flags.
        Map map = processService.getProcessPage(userId,userName,status,processName,firstNum,pageSize,processTaskVo);
        Object listObject = map.get("list");
        if (null != listObject){
            List<HisProcessInfo> list = (List<HisProcessInfo>) listObject;
            // Same cancelled-only filter for status 2 as getProcessPage.
            if (!StringUtils.isEmpty(status) && status == 2){
                list = list.stream().filter(data -> "已取消".equals(data.getState())).collect(Collectors.toList());
            }
            for (HisProcessInfo hisProcessInfo : list){
                ProcessComment processComment = new ProcessComment();
                processComment.setProcessId(hisProcessInfo.getProcessInstanceId());
                List<ProcessComment> commentlist = processCommentMapper.select(processComment);
                if (null != commentlist && commentlist.size() > 0){
                    hisProcessInfo.setHasComment(1);
                }else{
                    hisProcessInfo.setHasComment(0);
                }
                String startUserId = hisProcessInfo.getStartUserId();
                if (!StringUtils.isEmpty(startUserId)){
                    String startUserName = umsService.getNameByUserId(startUserId);
                    hisProcessInfo.setStartUserName(startUserName);
                }

            }
            // The filtered list replaces the map entry only for status 2.
            if (list != null && !StringUtils.isEmpty(status) && status == 2){
                map.put("list",list);
            }
        }
        return map;
    }

    /**
     * @MethodName : isNeedCandidate
     * @Description : 是否当前节点执行人需要手动选择
     * @param task
     * @param taskDefinition
     * @translate
     **/
    public boolean isNeedCandidate(Task task,TaskDefinition taskDefinition){
        // Decides if the user must pick the next node's people; false until the current task is
        // its node's last open instance, except for the SOME_ON_ONE multi-instance type.
        boolean isNeedCandidate = false;

        TaskMultiInstanceType taskMultiInstanceType = processService.getTaskMultiInstanceType(task);
        //是会签任务但不是串行多实例，不需要控制
        if (taskMultiInstanceType != null) {
            // A code difference of zero means the type is SOME_ON_ONE; every other type must also
            // be the last open instance.
            if(taskMultiInstanceType.getCode() - TaskMultiInstanceType.SOME_ON_ONE.getCode() != 0){
                if (!processService.isLastInstantOfTask(task.getId())){
                    return false;
                }
            }
        } else {
            // A node with no multi-instance type also needs the last-instance check before a
            // selection is asked for.
            if (!processService.isLastInstantOfTask(task.getId())){
                return false;
            }
        }


        if (null ==taskDefinition){
            return false;
        }
        // The candidate config is read relative to the running task; its type field says where it
        // came from.
        NextValueInfo nextValueInfo = processService.getNextValueInfoFromBpmnByKey(taskDefinition.getKey(),task.getId(),"actorCandidate");
        String candidateInfo = nextValueInfo.getResult();
        // With no candidates, a selection is needed unless the config type is "task".
        if (StringUtils.isEmpty(candidateInfo) || "[]".equals(candidateInfo)){
            if (!"task".equals(nextValueInfo.getType())){//全局配置里也没有选择人员。
                isNeedCandidate = true;
            }
            return isNeedCandidate;
        }

        // Candidates are a JSON array of objects with type and actorList; an org entry with any
        // actor, or a user entry with two or more, makes a selection needed, e.g. a single user
        // [u1] needs none but [u1,u2] does; other types are ignored.
        JSONArray list = JSON.parseArray(candidateInfo);
        for(int i=0;i<list.size();i++){
            JSONObject jo = list.getJSONObject(i);
            String typeName = jo.getString("type");
            if ("org".equals(typeName)){
                JSONArray orglist = jo.getJSONArray("actorList");
                if (null != orglist && orglist.size()>0){
                    isNeedCandidate = true;
                    break;
                }
            }else if ("user".equals(typeName)){
                JSONArray orglist = jo.getJSONArray("actorList");
                if (null != orglist && orglist.size()>1){
                    isNeedCandidate = true;
                    break;
                }
            }
        }
        return isNeedCandidate;
    }

    /**
     * @MethodName : isNeedCandidate
     * @Description : 是否当前节点执行人需要手动选择
     * @param deployId
     * @param taskDefinition
     * @translate
     **/
    public boolean isNeedCandidate(String deployId,TaskDefinition taskDefinition){
        // Same candidate rules for the first node of a process not yet started, without the
        // multi-instance checks, since no task exists.
        boolean isNeedCandidate = false;
        if (null ==taskDefinition){
            return false;
        }
        NextValueInfo nextValueInfo = processService.getFirstNextValueInfoFromBpmnByKey(taskDefinition.getKey(),deployId,"actorCandidate");
        String candidateInfo = nextValueInfo.getResult();
        if (StringUtils.isEmpty(candidateInfo) || "[]".equals(candidateInfo)){
            if (!"task".equals(nextValueInfo.getType())){//全局配置里也没有选择人员。
                isNeedCandidate = true;
            }
            return isNeedCandidate;
        }

        JSONArray list = JSON.parseArray(candidateInfo);
        for(int i=0;i<list.size();i++){
            JSONObject jo = list.getJSONObject(i);
            String typeName = jo.getString("type");
            if ("org".equals(typeName)){
                JSONArray orglist = jo.getJSONArray("actorList");
                if (null != orglist && orglist.size()>0){
                    isNeedCandidate = true;
                    break;
                }
            }else if ("user".equals(typeName)){
                JSONArray orglist = jo.getJSONArray("actorList");
                if (null != orglist && orglist.size()>1){
                    isNeedCandidate = true;
                    break;
                }
            }
        }
        return isNeedCandidate;
    }

    /**
     * @MethodName : isSingle
     * @Description : 是否只需要选择一个
     * @param deployId
     * @param taskDefinition
     * @translate
     **/
    public boolean isSingle(String deployId,TaskDefinition taskDefinition){
        // True only when the node's multi-instance setting is exactly "taskMultiInstanceType-1",
        // meaning one person may be picked.
        if (null ==taskDefinition){
            return false;
        }
        NextValueInfo nextValueInfo = processService.getFirstNextValueInfoFromBpmnByKey(taskDefinition.getKey(),deployId,"taskMultiInstanceType");
        if ("taskMultiInstanceType-1".equals(nextValueInfo.getResult())){
            return true;
        }
        return false;
    }

    /**
     * @MethodName : isSingle
     * @Description : 是否只需要选择一个
     * @param task
     * @param taskDefinition
     * @translate
     **/
    public boolean isSingle(Task task,TaskDefinition taskDefinition){
        // Task-based twin of isSingle, reading the next node's setting relative to the running
        // task.
        if (null ==taskDefinition){
            return false;
        }
        NextValueInfo nextValueInfo = processService.getNextValueInfoFromBpmnByKey(taskDefinition.getKey(),task.getId(),"taskMultiInstanceType");
        if ("taskMultiInstanceType-1".equals(nextValueInfo.getResult())){
            return true;
        }
        return false;
    }

    /**
     * @MethodName : getPressInfo
     * @Description : 获取催办信息
     * @param processInstanceId
     * @translate
     **/
    public Map getPressInfo(String processInstanceId){
        // One entry per open task of the instance, with name, creation time and assignee;
        // unassigned tasks have no user fields.
        Map data = new HashMap();
        List<Task> list =  processService.getCurrentTaskList(processInstanceId);
        List<PressDataInfo> taskList = new ArrayList<>();
        for (Task task : list){
            PressDataInfo pressInfo = new PressDataInfo();
            taskList.add(pressInfo);
            pressInfo.setTaskId(task.getId());
            pressInfo.setTaskName(task.getName());
            pressInfo.setExchangeDate(task.getCreateTime());
            String userId = task.getAssignee();
            if (!StringUtils.isEmpty(userId)){
                String userName = umsService.getNameByUserId(userId);
                pressInfo.setUserName(userName);
                pressInfo.setUserId(userId);
            }
        }
        data.put("taskList",taskList);
        return data;
    }

    /**
     * @MethodName : cancelProcess
     * @Description : 取消流程
     * @param userId
     * @param processInstanceId
     * @param msg
     * @translate
     **/
    public void cancelProcess(String userId,String processInstanceId,String msg){
        // Uses the instance's current task only for the log row, then cancels the whole instance
        // with the message.
        Task task = processService.getCurrentTask(processInstanceId);//根据processInstanceId 获取当前任务

        ProcessTaskVo processTaskVo = new ProcessTaskVo();
        processTaskVo.setUserId(userId);
        processTaskVo.setMessage(msg);
        taskInfoService.addLog(processTaskVo,task,CANCEL_PROCESS);
        processService.cancelProsess(processInstanceId,msg);
    }

    /**
     * @MethodName : transferTask
     * @Description : 转办任务
     * @param process
     * @param transUserId
     * @translate
     **/
    public void transferTask(ProcessTaskVo process ,String transUserId){
        // The log row is written with transUserId as its user and the reason as its message.
        String taskId = process.getTaskId();
        String userId = process.getUserId();
        String reason = process.getReason();
        Task task = processService.getTaskById(taskId);
        ProcessTaskVo processTaskVo = new ProcessTaskVo();
        processTaskVo.setUserId(transUserId);
        processTaskVo.setMessage(reason);
        taskInfoService.addLog(processTaskVo,task,TRANSFER_TASK);
        // The engine call receives process.getUserId() as the new assignee value.
        processService.transferTask(taskId,process.getUserId());

        // Here the global config is read after the engine call, while completeTask and backToStart
        // read it before theirs.
        Map globalMap = globalInformation(taskId);//转办全局配置的相关操作
        String starUserId = globalStarUserId(task);//流程发起人
        List<String> copyUserIdList = globalCopyUserId(task,"2");

        process.setStartUserId(starUserId);
        // Type "2" with process.getUserId() as operating user; with no user list, the executor
        // message goes to that user.
        globalConfiguration(globalMap, process,process.getUserId(), copyUserIdList,"2");
    }

    /**
     * @MethodName : checkComplete
     * @Description : 校验输入信息是否完整
     * @param vo
     * @translate
     **/
    public Result checkComplete(ProcessTaskVo vo){
        // Checks in order model, form, process row and deploy id, and returns an error Result at
        // the first one missing.
        ModelMeta modelMeta = new ModelMeta();
        modelMeta.setProcessManagerId(vo.getProcessManagerId());
        List<ModelMeta> modelMetas = modelMetaMapper.select(modelMeta);
        if (modelMetas.isEmpty()){
            return Result.error("请配置数据模型");
        }
        FormMeta formMeta = new FormMeta();
        formMeta.setProcessManagerId(vo.getProcessManagerId());
        List<FormMeta> select = formMetaMapper.select(formMeta);
        if(select.isEmpty()){
            return Result.error("请配置表单模型");
        }
        ProcessManager pm = processManagerMapper.selectByPrimaryKey(vo.getProcessManagerId());
        if (null == pm){
            return Result.error("没找到流程！");
        }
        if (StringUtils.isEmpty(pm.getProcessDeployId())){
            return Result.error("请设计流程！");
        }
        return Result.success();
    }

    /**
     * @MethodName : cloneToTask
     * @Description : 关闭流程实例
     * @param processManagerVo
     * @translate
     **/
    public void cloneToTask(ProcessManagerVo processManagerVo){
        // Closes each listed instance: logs the close against its current task, then cancels it; a
        // null or empty list does nothing.
        List<String> listObject = processManagerVo.getProcessInstanceList();
        if (CollectionUtils.isEmpty(listObject)){
            return;
        }
        listObject.forEach(data -> {
            String userId = processManagerVo.getUpdateUserId();
            String msg = processManagerVo.getMsg();
            Task task = processService.getCurrentTask(data);//根据processInstanceId 获取当前任务
            if (null == task) {
                // A missing task throws out of forEach; cancel calls already made for earlier ids
                // in the list were made before the throw.
                throw new RuntimeException("没找到任务！");
            }
            ProcessTaskVo processTaskVo = new ProcessTaskVo();
            processTaskVo.setUserId(userId);
            processTaskVo.setMessage(msg);
            //记录日志
            taskInfoService.addLog(processTaskVo, task, CLOSED_TASK);
            processService.cancelProsess(data, msg);
        });
    }

    /**
     * @MethodName : refuseToHandleProcess
     * @Description : 拒绝办理流程
     * @param process
     * @translate
     **/
    public void refuseToHandleProcess(ProcessTaskVo process){
        // The reason field becomes the log's task type when set; otherwise the refuse label is
        // used.
        String userId = process.getUserId();
        String processInstanceId = process.getProcessInstanceId();
        String msg = process.getMessage();
        String type=process.getReason();
        Task task = processService.getCurrentTask(processInstanceId);//根据processInstanceId 获取当前任务
        if (null == task){
            throw new RuntimeException("没找到任务！");
        }
        ProcessTaskVo processTaskVo = new ProcessTaskVo();
        processTaskVo.setUserId(userId);
        processTaskVo.setMessage(msg);
        taskInfoService.addLog(processTaskVo,task,type==null?REFUSETOHAND_TASK:type);
        // Sets an instance variable through addVarbileMap with "1" before the cancel, so it is
        // stored on the instance that ends.
        processService.addVarbileMap(processInstanceId,"1");
        processService.cancelProsess(processInstanceId,msg);
    }

    /**
     * @MethodName : NodeProcessingTask
     * @Description : 节点办理统计
     * @param taskSearchInfo
     * @translate
     **/
    public List<TaskInfo> NodeProcessingTask(TaskSearchInfo taskSearchInfo){
        // Builds the node to-do list but leaves out tasks that still have a pending message
        // record, then lists urged tasks first.
        List<TaskInfo> taskList = new ArrayList<>();
        List<TaskInfo> list = processService.NodeProcessingTask(taskSearchInfo);
        if(list == null || list.size() < 1){
            return new ArrayList<>();
        }
        for ( TaskInfo taskInfo : list){
            //存在待办消息记录的任务跳过
            if(checkByTaskId(taskInfo.getTaskId())){
                continue;
            }
            String userid = taskInfo.getSendUserName();
            if (!StringUtils.isEmpty(userid)){
                String userName = umsService.getNameByUserId(userid);
                taskInfo.setSendUserName(userName);
            }
            PressInfo pressInfo = new PressInfo();
            pressInfo.setTaskId(taskInfo.getTaskId());
            List<PressInfo> listData = pressInfoMapper.select(pressInfo);
            if (null != listData && listData.size()>0){
                taskInfo.setHasPress(1);
            }
            taskList.add(taskInfo);
        }

        // Stable sort on hasPress descending keeps the engine order within each group.
        taskList = taskList.stream().sorted(Comparator.comparing(TaskInfo::getHasPress).reversed()).collect(Collectors.toList());
        return taskList;
    }

    /**
     * @MethodName : checkByTaskId
     * @Description : 判断节点会签任务是否可以办理
     * @param taskId
     * @translate
     **/
    public boolean checkByTaskId(String taskId){
        // A null or empty id is treated as having no pending record.
        if(StringUtils.isEmpty(taskId)){
            return false;
        }
        TaskMsgSend taskMsgSend =  new TaskMsgSend();
        taskMsgSend.setTaskId(taskId);
        //待办状态
        taskMsgSend.setStatus("0");
        int num = taskMsgSendMapper.selectCount(taskMsgSend);
        if(num > 0){
            return true;
        }
        return false;
    }

}
