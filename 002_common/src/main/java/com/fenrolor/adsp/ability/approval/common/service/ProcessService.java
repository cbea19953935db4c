/*
 * Wraps the Camunda engine services for an approval workflow: deploying BPMN text; starting,
 * completing, rejecting, reassigning and cancelling instances; and building to-do, done and
 * started-process pages. The list methods share one pattern: build an engine query from optional
 * filters, fetch one page at offset (pageNum - 1) * pageSize, count the same query, then enrich
 * each row with definition, history, variable and BPMN lookups. Node settings are read from BPMN
 * extension elements by matching a child's name attribute and taking its value attribute, either
 * on the task's own node or on the first activity of the model. Next-step prediction walks the
 * deployed definition graph from the active node through gateways, evaluating outgoing conditions
 * against caller variables with JUEL. The variableStatus variable written by addVarbileMap while
 * the instance still runs lets processType and the status filters tell refused instances from
 * plain cancellations.
 */
package com.fenrolor.adsp.ability.approval.common.service;

import camundafeel.de.odysseus.el.ExpressionFactoryImpl;
import camundafeel.de.odysseus.el.util.SimpleContext;
import camundafeel.javax.el.ValueExpression;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.io.IoUtil;

import com.fenrolor.adsp.ability.approval.common.data.BpmnInfo;
import com.fenrolor.adsp.ability.approval.common.data.HisProcessInfo;
import com.fenrolor.adsp.ability.approval.common.data.HisTaskInfo;
import com.fenrolor.adsp.ability.approval.common.data.NextValueInfo;
import com.fenrolor.adsp.ability.approval.common.data.TaskInfo;
import com.fenrolor.adsp.ability.approval.common.data.TaskSearchInfo;
import com.fenrolor.adsp.ability.approval.common.enums.TaskMultiInstanceType;
import com.fenrolor.adsp.common.vo.approval.ProcessTaskVo;
import com.fenrolor.common.util.StringUtil;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.camunda.bpm.engine.HistoryService;
import org.camunda.bpm.engine.ProcessEngine;
import org.camunda.bpm.engine.RepositoryService;
import org.camunda.bpm.engine.RuntimeService;
import org.camunda.bpm.engine.TaskService;
import org.camunda.bpm.engine.history.HistoricActivityInstance;
import org.camunda.bpm.engine.history.HistoricActivityInstanceQuery;
import org.camunda.bpm.engine.history.HistoricProcessInstance;
import org.camunda.bpm.engine.history.HistoricProcessInstanceQuery;
import org.camunda.bpm.engine.history.HistoricTaskInstance;
import org.camunda.bpm.engine.history.HistoricTaskInstanceQuery;
import org.camunda.bpm.engine.history.HistoricVariableInstance;
import org.camunda.bpm.engine.impl.RepositoryServiceImpl;
import org.camunda.bpm.engine.impl.bpmn.behavior.UserTaskActivityBehavior;
import org.camunda.bpm.engine.impl.el.ExpressionManager;
import org.camunda.bpm.engine.impl.persistence.entity.ExecutionEntity;
import org.camunda.bpm.engine.impl.persistence.entity.ProcessDefinitionEntity;
import org.camunda.bpm.engine.impl.pvm.PvmActivity;
import org.camunda.bpm.engine.impl.pvm.PvmTransition;
import org.camunda.bpm.engine.impl.pvm.process.ActivityImpl;
import org.camunda.bpm.engine.impl.task.TaskDefinition;
import org.camunda.bpm.engine.repository.Deployment;
import org.camunda.bpm.engine.repository.ProcessDefinition;
import org.camunda.bpm.engine.runtime.ProcessInstance;
import org.camunda.bpm.engine.task.Comment;
import org.camunda.bpm.engine.task.Task;
import org.camunda.bpm.engine.task.TaskQuery;
import org.camunda.bpm.engine.variable.VariableMap;
import org.camunda.bpm.model.bpmn.Bpmn;
import org.camunda.bpm.model.bpmn.BpmnModelInstance;
import org.camunda.bpm.model.bpmn.instance.Activity;
import org.camunda.bpm.model.bpmn.instance.ExtensionElements;
import org.camunda.bpm.model.xml.instance.ModelElementInstance;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 流程交互服务类
 */
public class ProcessService {
    
    private static final Logger log = LoggerFactory.getLogger(ProcessService.class);

    //流程引擎
    private ProcessEngine processEngine;

    //流程运行服务
    private RuntimeService runtimeService;

    //历史数据服务
    private HistoryService historyService;

    /**
     * Used for task queries, comments, completion and variables; getCurrentTask and
     * getCurrentTaskList instead ask processEngine for a task service.
     */
    private TaskService taskService;
    /**
     * Set only by the five-argument constructor and left null by the four-argument one, so calls
     * that read definitions, resources or BPMN models through this field need an instance built
     * with five arguments.
     */
    private RepositoryService repositoryService;


    /**
     * Builds the service without a repository service; deployment still works because it asks
     * processEngine for one, but methods reading the repositoryService field need the other
     * constructor.
     */
    public ProcessService(ProcessEngine processEngine, RuntimeService runtimeService, HistoryService historyService, TaskService taskService){
        this.processEngine = processEngine;
        this.runtimeService = runtimeService;
        this.historyService = historyService;
        this.taskService = taskService;
    }
    /**
     * Wires every service the class reads; getTaskList, the next-node prediction and all BPMN
     * extension lookups depend on the repository service given here.
     */
    public ProcessService(ProcessEngine processEngine, RuntimeService runtimeService, HistoryService historyService,
                          TaskService taskService, RepositoryService repositoryService){
        this.processEngine = processEngine;
        this.runtimeService = runtimeService;
        this.historyService = historyService;
        this.taskService = taskService;
        this.repositoryService = repositoryService;
    }


    //任务转办
    public void transferTask(String taskId, String userId) {
        // Replaces the task's assignee outright; no comment is written and the current assignee is
        // not checked, so the task simply shows up in the new user's to-do list built by
        // getTaskList.
        taskService.setAssignee(taskId,userId);
    }

    /**
     * Deploys the given BPMN XML as a one-resource deployment and returns it; the deployment name
     * and the resource name are the same string.
     */
    public Deployment deployment(String name,String content){
        // The .bpmn suffix is what lets the engine recognise the string resource as a process
        // model and parse it into a process definition; for example name leave gives the resource
        // leave.bpmn.
        String fileName = name + ".bpmn";
        // Taken from processEngine rather than the field, so deployment works with either
        // constructor.
        RepositoryService repositoryService = processEngine.getRepositoryService();
        Deployment deployment = repositoryService.createDeployment()
                .name(fileName).addString(fileName, content)
                .deploy();
        return deployment;
    }

    /**
     * Uses list rather than singleResult and returns the first hit, or null when no historic task
     * has this id.
     */
    public HistoricTaskInstance getHistoricTaskInstanceById(String taskId){
        List<HistoricTaskInstance> list = historyService.createHistoricTaskInstanceQuery()
                .taskId(taskId)
                .list();
        if(null != list && list.size() > 0){
            return list.get(0);
        }
        return null;
    }

    //从历史数据中获取流程发起用户
    public String getStartUserIdByProcessInstanceId(String processInstanceId) {
        // Reads the historic startUserId variable of the instance; if several instances of that
        // variable exist only the first returned is used. Returns null when none exists or its
        // value is null, otherwise the value's text form.
        List<HistoricVariableInstance> hviL = processEngine.getHistoryService()
                .createHistoricVariableInstanceQuery()
                .processInstanceId(processInstanceId)
                .variableName("startUserId")
                .orderByVariableName()
                .asc()
                .list();
        if(null != hviL && hviL.size() > 0) {
            Object startUserIdObject = hviL.get(0).getValue();
            if (null != startUserIdObject) {
                return startUserIdObject.toString();
            }
        }
        return null;
    }

    /**
     * 获取流程资源
     * @param processDefinitionId
     * @return
     */
    private String getResourceByProcessDefinitionId(String processDefinitionId){
        // Loads the definition, then streams its resource out of its deployment and reads it as
        // UTF-8 text; read failures are logged and rethrown as a RuntimeException that carries
        // only the original message.
        ProcessDefinition processDefinition = repositoryService.createProcessDefinitionQuery().processDefinitionId(processDefinitionId).singleResult();
        // The try-with-resources closes the stream whether reading succeeds or fails.
        try(
                InputStream inputStream = repositoryService.getResourceAsStream(processDefinition.getDeploymentId(), processDefinition.getResourceName());
        ){
            String resource = IoUtil.read(inputStream, StandardCharsets.UTF_8);
            return resource;
        } catch (Exception e) {
            log.error(e.getMessage(),e);
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * 获取流程执行结点信息
     * @param processInstanceId 流程ID
     * @param finish true完成，false：未完成
     * @return
     */
    public List<HistoricActivityInstance> listActivityInstance(String processInstanceId, Boolean finish){
        // Orders node instances by start time; finish null returns all of them, true only ended
        // nodes and false only nodes still running, which getBpmnByProcessInstanceId uses to split
        // the path taken from the current position.
        HistoricActivityInstanceQuery query = historyService.createHistoricActivityInstanceQuery().processInstanceId(processInstanceId).orderByHistoricActivityInstanceStartTime().asc();
        if (null == finish) {
            return query.list();
        }
        return Boolean.TRUE.equals(finish)
                ? query.finished().list()
                : query.unfinished().list();
    }

    public List<HistoricTaskInstance> listTaskInstance(String processInstanceId, Boolean finish){
        // Same three-way filter as listActivityInstance, but over user task instances; null
        // returns every task of the instance.
        HistoricTaskInstanceQuery query = historyService.createHistoricTaskInstanceQuery().processInstanceId(processInstanceId).orderByHistoricActivityInstanceStartTime().asc();
        if (null == finish) {
            return query.list();
        }
        return Boolean.TRUE.equals(finish)
                ? query.finished().list()
                : query.unfinished().list();

    }

    public List<Comment> getComment(String taskId){
        // Returns the approval comments written by completeTask and backToStart for this task.
        return taskService.getTaskComments(taskId);
    }

    /**
     * 获取流程实例信息
     * @param processInstanceId
     * @return
     */
    public HistoricProcessInstance getProcessInfo(String processInstanceId){
        // Reads from history, so finished and cancelled instances are found too; returns null when
        // the id is unknown.
        HistoricProcessInstance historicProcessInstance =  historyService.createHistoricProcessInstanceQuery()
                .processInstanceId(processInstanceId)
                .singleResult();

        return historicProcessInstance;
    }

    /**
     * Returns the raw BPMN XML of the single definition in the deployment, wrapped in a BpmnInfo
     * without node lists.
     */
    public BpmnInfo getBpmnByByDeployId(String deployId){
        BpmnInfo bpmnInfo = new BpmnInfo();
        // singleResult expects at most one definition per deployment; the engine raises an error
        // if the deployment holds more.
        ProcessDefinition processDefinition = repositoryService.createProcessDefinitionQuery()
                .deploymentId(deployId)
                .singleResult();
        // A deployment without a definition stops here with a RuntimeException before any resource
        // is read.
        if( null == processDefinition){
            throw new RuntimeException("没有找到流程定义数据！");
        }
        try (
                InputStream inputStream = repositoryService.getResourceAsStream(deployId, processDefinition.getResourceName());
        ) {
            String resource = IoUtil.read(inputStream, StandardCharsets.UTF_8);
            bpmnInfo.setResource(resource);
        } catch (Exception e) {
            log.error(e.getMessage(),e);
            // Read failures are logged with their cause but reach the caller only as a generic
            // message.
            throw new RuntimeException("流程数据有误！");
        }

        return bpmnInfo;
    }

    /**
     * Returns null when the deployment contains no process definition.
     */
    public ProcessDefinition getProcessDefinition(String deployId){
        ProcessDefinition processDefinition = repositoryService.createProcessDefinitionQuery()
                .deploymentId(deployId)
                .singleResult();
        return processDefinition;
    }

    //从bpmn中获取formId
    public String getFormInfoFromBpmn(String deployId){
        // Reads formId from the first activity the model reports for the deployment's definition,
        // not from a chosen node. Returns null when that activity has no extension elements and an
        // empty string when the model has no activity or no formId entry.
        ProcessDefinition processDefinition = repositoryService.createProcessDefinitionQuery()
                .deploymentId(deployId)
                .singleResult();

        BpmnModelInstance modelInstance = repositoryService.getBpmnModelInstance(processDefinition.getId());
        Collection<Activity> list = modelInstance.getModelElementsByType(Activity.class);
        if(null != list && list.size() > 0){
            Activity task = null;
            for(Activity bean : list){
                task = bean;
                break;
            }
            if(null == task){
                return null;
            }
            ExtensionElements ext = task.getExtensionElements();
            if(null ==  ext){
                return null;
            }
            // Only direct children of extensionElements are scanned, and each is expected to carry
            // name and value attributes; the first child named formId wins.
            List<ModelElementInstance> extInfoList =  ext.getElementsQuery().list();
            for(ModelElementInstance mi:extInfoList){
                String name = mi.getAttributeValue("name");
                if("formId".equals(name)){
                    return mi.getAttributeValue("value");
                }
            }
        }
        return "";
    }

    //从bpmn中按属性名获取当前任务节点的扩展属性值
    public String getValueFromBpmnByTask(Task task, String attrName){
        // Finds the activity whose id equals the task's definition key and returns the value
        // attribute of the first direct extension child whose name attribute equals attrName.
        // Returns null when the activity, its extension elements or the entry is missing.
        String processDefinitionId = task.getProcessDefinitionId();
        BpmnModelInstance modelInstance = repositoryService.getBpmnModelInstance(processDefinitionId);
        Collection<Activity> list = modelInstance.getModelElementsByType(Activity.class);
        if(null != list && list.size() > 0){
            Activity activity = null;
            // The loop does not stop at a match, so if two activities shared an id the later one
            // would be used.
            for(Activity bean : list){
                String tsakKey = bean.getAttributeValue("id");
                if(task.getTaskDefinitionKey().equals(tsakKey)){
                    activity = bean;
                }
            }
            if(null == activity){
                return null;
            }
            ExtensionElements ext = activity.getExtensionElements();
            if(null ==  ext){
                return null;
            }
            List<ModelElementInstance> extInfoList =  ext.getElementsQuery().list();
            for(ModelElementInstance mi:extInfoList){
                String name = mi.getAttributeValue("name");
                // attrName must be non-null, since equals is called on it.
                if(attrName.equals(name)){
                    return mi.getAttributeValue("value");
                }
            }
        }
        return null;
    }

    //从bpmn中按属性名获取当前任务节点的扩展元素
    public ModelElementInstance getFromBpmnByTask(Task task, String attrName){
        // Same lookup as getValueFromBpmnByTask, but returns the matching element itself so
        // callers can read its other attributes.
        String processDefinitionId = task.getProcessDefinitionId();
        BpmnModelInstance modelInstance = repositoryService.getBpmnModelInstance(processDefinitionId);
        Collection<Activity> list = modelInstance.getModelElementsByType(Activity.class);
        if(null != list && list.size() > 0){
            Activity activity = null;
            for(Activity bean : list){
                String tsakKey = bean.getAttributeValue("id");
                if(task.getTaskDefinitionKey().equals(tsakKey)){
                    activity = bean;
                }
            }
            if(null == activity){
                return null;
            }
            ExtensionElements ext = activity.getExtensionElements();
            if(null ==  ext){
                return null;
            }
            List<ModelElementInstance> extInfoList =  ext.getElementsQuery().list();
            for(ModelElementInstance mi:extInfoList){
                String name = mi.getAttributeValue("name");
                if(attrName.equals(name)){
                    return mi;
                }
            }
        }
        return null;
    }
    /**
     * Maps the current node's taskMultiInstanceType entry to the enum; returns null when the entry
     * is missing or its value is empty, otherwise whatever getByTaskMultiInstanceType returns for
     * that text.
     */
    public TaskMultiInstanceType getTaskMultiInstanceType(Task task) {
        ModelElementInstance fromBpmnByTask = getFromBpmnByTask(task, "taskMultiInstanceType");
        if (fromBpmnByTask == null){
            return null;
        }
        String value = fromBpmnByTask.getAttributeValue("value");
        if (StringUtil.isEmpty(value)){
            return null;
        }
        TaskMultiInstanceType taskMultiInstanceType = TaskMultiInstanceType.getByTaskMultiInstanceType(value);
        return taskMultiInstanceType;
    }
    /**
     * Combines the definition XML with finished and unfinished node ids so a viewer can highlight
     * the path taken and the current position; the instance must exist in history.
     */
    public BpmnInfo getBpmnByProcessInstanceId(String processInstanceId){
        BpmnInfo bpmnInfo = new BpmnInfo();
        HistoricProcessInstance historicProcessInstance = historyService.createHistoricProcessInstanceQuery()
                .processInstanceId(processInstanceId)
                .singleResult();
        String processDefinitionId = historicProcessInstance.getProcessDefinitionId();
        bpmnInfo.setResource(this.getResourceByProcessDefinitionId(processDefinitionId));

        //获取流程结点信息
        List<HistoricActivityInstance> finished = listActivityInstance(processInstanceId, true);
        // Collecting into a set removes repeats, so a node passed twice, for example after
        // backToStart, appears once; the list follows the set's order, not execution order.
        Set<String> highlightNodeSet = finished.stream().map(HistoricActivityInstance::getActivityId).collect(Collectors.toSet());
        bpmnInfo.setHisList(CollUtil.newArrayList(highlightNodeSet));

        List<HistoricActivityInstance> unfinished = listActivityInstance(processInstanceId, false);
        Set<String> unfinishedSet = unfinished.stream().map(HistoricActivityInstance::getActivityId).collect(Collectors.toSet());
        // currList stays unset when nothing is running, such as after the instance has ended.
        if(!unfinishedSet.isEmpty()){
            //设置当前结点
            List<String> list = CollUtil.newArrayList(unfinishedSet);
            bpmnInfo.setCurrList(list);
        }

        return bpmnInfo;
    }

    /**
     * 获取待办列表
     * @param taskSearchInfo 查询条件
     * @return
     */
    public Map getTaskList(TaskSearchInfo taskSearchInfo) {

        // Builds one page of the user's active to-do tasks, newest first, and returns a map whose
        // list holds TaskInfo rows and whose total holds the unpaged count.
        Integer pageNum = taskSearchInfo.getPageNum();
        Integer pageSize = taskSearchInfo.getPageSize();
        String userId = taskSearchInfo.getUserId();
        String taskName = taskSearchInfo.getTaskName();
        String processName = taskSearchInfo.getProcessName();
        String startUserName = taskSearchInfo.getStartUserName();
        String projectId = taskSearchInfo.getProjectId();
        String appId = taskSearchInfo.getAppId();

        Map data = new HashMap<>();
        Integer firstNum = 0;
        // If either paging value is missing, both fall back to page 1 of 10, so pageNum 5 with a
        // null pageSize still returns the first page.
        if (pageNum == null || pageSize == null) {
            pageNum = 1;
            pageSize = 10;
        }
        // Offset of the page's first row: pageNum 3 and pageSize 10 give 20, so rows 21 to 30 are
        // returned.
        firstNum = (pageNum - 1) * pageSize;

        //taskAssignee(String taskAssignee)    指定当前用户的任务
        TaskQuery taskQuery = taskService.createTaskQuery().active()
                .taskAssignee(userId)
                .orderByTaskCreateTime().desc();
        // Each filter is applied only when its text is non-empty; the name filters match anywhere
        // in the value, while projectId and appId must equal a process variable exactly.
        if (StringUtils.isNotEmpty(taskName)) {
            //按任务名称查询taskNameLike("%"+taskName+"%")
            taskQuery = taskQuery.taskNameLike("%"+taskName+"%");
        }
        if (StringUtils.isNotEmpty(processName)) {
            taskQuery = taskQuery.processDefinitionNameLike("%"+processName+"%");
        }
        // startUserName is a process variable set elsewhere, not the assignee; instances without
        // it never match once this filter is on.
        if (StringUtils.isNotEmpty(startUserName)) {
            taskQuery = taskQuery.processVariableValueLike("startUserName", "%" + startUserName + "%");
        }
        if (StringUtils.isNotEmpty(projectId)) {
            taskQuery = taskQuery.processVariableValueEquals("projectId", projectId);
        }
        if (StringUtils.isNotEmpty(appId)) {
            taskQuery = taskQuery.processVariableValueEquals("appId", appId);
        }
        //执行查询，并分页list(int firstResult 分页参数,int maxResult 分页参数)
        List<Task> list = taskQuery.listPage(firstNum, pageSize);
        //查询当前用户待办数量 count()查询总数量
        Long allSize = taskQuery.count();

        // The page and the count above run on the same filtered query, so total counts every
        // matching task while list holds at most pageSize rows.
        List<TaskInfo> taskList = new ArrayList<>();
        // Each row needs several extra lookups (definition, historic instance, task variables and
        // two BPMN reads), so the cost grows with the page size.
        for (Task task : list) {
            TaskInfo taskInfo = new TaskInfo();
            //任务id（不是流程实例id）
            taskInfo.setTaskId(task.getId());
            //任务名称
            taskInfo.setNodeName(task.getName());
            //任务名称
            taskInfo.setTaskName(task.getName());
            //流程实例id
            String processInstanceId = task.getProcessInstanceId();
            String processDefinitionId = task.getProcessDefinitionId();

            ProcessDefinition processDefinition = repositoryService
                    .createProcessDefinitionQuery()
                    .processDefinitionId(processDefinitionId)
                    .singleResult();
            //流程名称
            taskInfo.setProcessName(processDefinition.getName());
            //流程定义id
            taskInfo.setProcessManagerId(processDefinition.getId());
            taskInfo.setProcessDefinitionId(processDefinitionId);
            //流程实例id
            taskInfo.setProcessInstanceId(processInstanceId);
            //发送时间 流程启动时间
            HistoricProcessInstance ins = historyService.createHistoricProcessInstanceQuery()
                    .processInstanceId(processInstanceId)
                    .singleResult();
            Date date = ins.getStartTime();
            taskInfo.setSendDate(date);

            //流转时间为任务创建时间
            taskInfo.setExchangeDate(task.getCreateTime());
            // Overwrites the definition id set above, so processManagerId ends up holding the
            // instance's business key.
            taskInfo.setProcessManagerId(ins.getBusinessKey());
            // The display state comes from the instance state and its variableStatus, as worked
            // out in processType.
            String stateType = processType(ins.getId(), ins.getState());
            taskInfo.setState(stateType);
            //获取流程启动人员
            // 获取变量
            Map<String, Object> param = taskService.getVariables(task.getId());
            // Read from the task's visible variables, which include process-level ones, so a
            // startUserId set at process start is found here.
            String startUserId = MapUtils.getString(param, "startUserId", null);
            taskInfo.setSendUserName(startUserId);
            // A non-empty isFirst entry on the task's node must be numeric, because
            // Integer.valueOf throws otherwise; a missing or empty entry yields 0.
            String isFirst = this.getValueFromBpmnByTask(task, "isFirst");
            if(!StringUtils.isEmpty(isFirst)){
                taskInfo.setIsFirst(Integer.valueOf(isFirst));
            }else {
                taskInfo.setIsFirst(0);
            }
            //下面是页面的一些配置内容
            if(processDefinition!=null){
                String deploymentId = processDefinition.getDeploymentId();//获取部署 ID
                // The button settings come from the first activity of the definition, not from the
                // task's own node; NodeProcessingTask uses getInfoFromBpmn for node-specific
                // values.
                HisProcessInfo hisProcessInfo = getMessageInfoFromBpmn(deploymentId, new HisProcessInfo());
                taskInfo.setHandleAgreeing(hisProcessInfo.getHandleAgreeing());
                taskInfo.setSponsorCancel(hisProcessInfo.getSponsorCancel());
                taskInfo.setTransferPerson(hisProcessInfo.getTransferPerson());
                taskInfo.setBackSponsor(hisProcessInfo.getBackSponsor());
                taskInfo.setHandleAuthority(hisProcessInfo.getHandleAuthority());
                log.info("Deployment ID for process instance: {}", deploymentId);
            }
            taskList.add(taskInfo);
        }

        data.put("list", taskList);
        data.put("total", allSize);
        return data;
    }


    /*
     根据流程实例id查询当前任务的历史列表
     */
    public List<HisTaskInfo> getCurrentHisList(String processInstanceId) {
        // Lists every finished task of the instance, most recently ended first, with name,
        // assignee and end time; running tasks are left out.
        List<HistoricTaskInstance> list = historyService.createHistoricTaskInstanceQuery().finished()
                .processInstanceId(processInstanceId)
                .orderByHistoricTaskInstanceEndTime().desc()
                .list();

        List<HisTaskInfo> taskList = new ArrayList<>();
        for (HistoricTaskInstance task : list) {
            HisTaskInfo taskInfo = new HisTaskInfo();
            taskInfo.setTaskId(task.getId());
            //任务名称
            taskInfo.setNodeName(task.getName());
            //任务名称
            taskInfo.setTaskName(task.getName());
            taskInfo.setStartDate(task.getEndTime());
            taskInfo.setEndDate(task.getEndTime());

            taskInfo.setUserId(task.getAssignee());

            taskList.add(taskInfo);
        }

        return taskList;
    }

    /**
     * 获取已办列表
     * @param taskSearchInfo 查询条件
     * @return
     */
    public Map getHisTaskList(TaskSearchInfo taskSearchInfo) {

        // Builds one page of tasks the user has finished, most recently ended first, returned as
        // list and total in the same way as getTaskList.
        Integer pageNum = taskSearchInfo.getPageNum();
        Integer pageSize = taskSearchInfo.getPageSize();
        String userId = taskSearchInfo.getUserId();
        String taskName = taskSearchInfo.getTaskName();
        String processName = taskSearchInfo.getProcessName();
        String startUserName = taskSearchInfo.getStartUserName();
        String projectId = taskSearchInfo.getProjectId();
        String appId = taskSearchInfo.getAppId();

        Map data = new HashMap<>();
        Integer firstNum = 0;
        if (pageNum == null || pageSize == null) {
            pageNum = 1;
            pageSize = 10;
        }
        firstNum = (pageNum - 1) * pageSize;

        // finished keeps only ended tasks, so tasks still waiting for the user belong to
        // getTaskList instead.
        HistoricTaskInstanceQuery historicTaskInstanceQuery = historyService.createHistoricTaskInstanceQuery()
                .taskAssignee(userId)
                .finished()//任务已结束
                .orderByHistoricTaskInstanceEndTime()
                .desc();
        if (StringUtils.isNotEmpty(taskName)) {
            historicTaskInstanceQuery = historicTaskInstanceQuery.taskNameLike("%"+taskName+"%");
        }
        if (StringUtils.isNotEmpty(startUserName)) {
            historicTaskInstanceQuery = historicTaskInstanceQuery.processVariableValueLike("startUserName", "%" + startUserName + "%");
        }
        if (StringUtils.isNotEmpty(processName)) {
            // Unlike the to-do list, the process name filter here matches a process variable named
            // processName, not the definition name, so instances that never set that variable are
            // excluded.
            historicTaskInstanceQuery = historicTaskInstanceQuery.processVariableValueLike("processName", "%" + processName + "%");
        }
        if (StringUtils.isNotEmpty(projectId)) {
            historicTaskInstanceQuery = historicTaskInstanceQuery.processVariableValueEquals("projectId", projectId);
        }
        if (StringUtils.isNotEmpty(appId)) {
            historicTaskInstanceQuery = historicTaskInstanceQuery.processVariableValueEquals("appId", appId);
        }
        // list and count share the filtered query, so total is the count of all matching finished
        // tasks.
        List<HistoricTaskInstance> hisList = historicTaskInstanceQuery.listPage(firstNum, pageSize);
        //查询当前用户已办数量
        Long allSize = historicTaskInstanceQuery.count();

        List<HisTaskInfo> taskList = new ArrayList<>();
        for (HistoricTaskInstance task : hisList) {
            HisTaskInfo taskInfo = new HisTaskInfo();
            taskInfo.setTaskId(task.getId());
            taskInfo.setNodeName(task.getName());
            taskInfo.setTaskName(task.getName());

            String processInstanceId = task.getProcessInstanceId();
            String processDefinitionId = task.getProcessDefinitionId();

            ProcessDefinition processDefinition = repositoryService
                    .createProcessDefinitionQuery()
                    .processDefinitionId(processDefinitionId)
                    .singleResult();

            taskInfo.setProcessName(processDefinition.getName());
            taskInfo.setProcessDefinitionId(processDefinitionId);
            taskInfo.setProcessInstanceId(processInstanceId);

            //任务的流转时间
            HistoricProcessInstance hs = historyService.createHistoricProcessInstanceQuery()
                    .processInstanceId(processInstanceId)
                    .singleResult();
            // sendDate is the instance start time, while endDate and dealDate both take the task's
            // end time.
            taskInfo.setSendDate(hs.getStartTime());

            taskInfo.setEndDate(task.getEndTime());
            taskInfo.setDealDate(task.getEndTime());

            //从历史数据中获取流程发起用户
            List<HistoricVariableInstance> hviL = processEngine.getHistoryService()
                    .createHistoricVariableInstanceQuery()
                    .processInstanceId(task.getProcessInstanceId())
                    .variableName("startUserId")
                    .orderByVariableName()
                    .asc()
                    .list();
            // Same startUserId lookup as getStartUserIdByProcessInstanceId, done inline for each
            // row.
            if (null != hviL && hviL.size() > 0) {
                Object startUserIdObject = hviL.get(0).getValue();
                if (null != startUserIdObject) {
                    taskInfo.setSendUserName(startUserIdObject.toString());
                }
            }
            taskList.add(taskInfo);
        }
        data.put("list", taskList);
        data.put("total", allSize);
        return data;
    }

    public Map getProcessList(String userId, String startUserName, Integer status, String processName, Integer pageSize,
                              Integer pageNum, ProcessTaskVo processTaskVo) {

        // Pages historic process instances, newest start first, filtered by starter, process id,
        // project, app, name and a numeric status; returns list of HisProcessInfo rows and total.
        String projectId = processTaskVo.getProjectId();
        String appId = processTaskVo.getAppId();
        String processManagerId = processTaskVo.getProcessManagerId();

        Integer firstNum = 0;
        Map data = new HashMap<>();
        if (pageNum == null || pageSize == null) {
            pageNum = 1;
            pageSize = 10;
        }
        firstNum = (pageNum - 1) * pageSize;

        HistoricProcessInstanceQuery historicProcessInstanceQuery = historyService.createHistoricProcessInstanceQuery()
                .orderByProcessInstanceStartTime().desc();

        // The query builder is changed in place, so calls whose result is not reassigned still add
        // their filter.
        if (StringUtils.isNotEmpty(userId)) {
            historicProcessInstanceQuery.variableValueEquals("startUserId",userId);
        }
        if (StringUtils.isNotEmpty(processManagerId)) {
            historicProcessInstanceQuery.variableValueEquals("processId",processManagerId);
        }
        if (StringUtils.isNotEmpty(projectId)) {
            historicProcessInstanceQuery = historicProcessInstanceQuery.variableValueEquals("projectId", projectId);
        }
        if (StringUtils.isNotEmpty(appId)) {
            historicProcessInstanceQuery = historicProcessInstanceQuery.variableValueEquals("appId", appId);
        }
        if (StringUtils.isNotEmpty(startUserName)) {
            historicProcessInstanceQuery.variableValueLike("startUserName", "%" + startUserName + "%");
        }
        if (StringUtils.isNotEmpty(processName)) {
            historicProcessInstanceQuery.processDefinitionNameLike("%" + processName + "%");
        }
        // Status codes: 0 running, 1 completed, 2 externally terminated, 3 an empty result, 4
        // externally terminated with variableStatus 1; null or any other value adds no state
        // filter.
        if (null != status && 1 == status) {
            //已完成
            historicProcessInstanceQuery.completed();
        }
        if (null != status && 0 == status) {
            //进行里
            historicProcessInstanceQuery.active();
        }
        if (null != status && 2 == status) {
            //已取消
            historicProcessInstanceQuery.externallyTerminated();
        }
        // Status 3 returns an empty page with total 0 before the engine is queried.
        if (null != status && 3 == status) {
            //返回空列表
            data.put("list", new ArrayList<>());
            data.put("total", 0);
            return data;
        }
        // Status 4 picks instances cancelled with variableStatus 1, which processType shows as
        // refused rather than cancelled.
        if (null != status && 4 == status) {
            //拒绝办理
            historicProcessInstanceQuery.variableValueEquals("variableStatus", "1");
            historicProcessInstanceQuery.externallyTerminated();
        }
        // The page and the first count use the filters set so far; the status 2 branch below adds
        // a filter only for a second count.
        List<HistoricProcessInstance> hisList = historicProcessInstanceQuery.listPage(firstNum, pageSize);
        //查询总数量
        Long allSize = historicProcessInstanceQuery.count();
        List<HisProcessInfo> hisProcessInfoList = new ArrayList<>();
        for (HistoricProcessInstance historicProcessInstance : hisList) {
            HisProcessInfo hisProcessInfo = new HisProcessInfo();
            hisProcessInfo.setBusinessKey(historicProcessInstance.getBusinessKey());
            hisProcessInfo.setEndTime(historicProcessInstance.getEndTime());
            hisProcessInfo.setProcessDefinitionId(historicProcessInstance.getProcessDefinitionId());
            hisProcessInfo.setProcessDefinitionKey(historicProcessInstance.getProcessDefinitionKey());
            hisProcessInfo.setProcessDefinitionName(historicProcessInstance.getProcessDefinitionName());
            hisProcessInfo.setStartTime(historicProcessInstance.getStartTime());
            hisProcessInfo.setProcessInstanceId(historicProcessInstance.getId());

            //从历史数据中获取流程发起用户
            List<HistoricVariableInstance> hviL = processEngine.getHistoryService()
                    .createHistoricVariableInstanceQuery()
                    .processInstanceId(historicProcessInstance.getId())
                    .variableName("startUserId")
                    .orderByVariableName()
                    .asc()
                    .list();
            if (null != hviL && hviL.size() > 0) {
                Object startUserIdObject = hviL.get(0).getValue();
                if (null != startUserIdObject) {
                    hisProcessInfo.setStartUserId(startUserIdObject.toString());
                }
            }
            // The row state combines the engine state with variableStatus; for example
            // EXTERNALLY_TERMINATED plus variableStatus 1 gives 拒绝办理.
            String stateType = processType(historicProcessInstance.getId(), historicProcessInstance.getState());
            hisProcessInfo.setState(stateType);
            hisProcessInfoList.add(hisProcessInfo);
        }

        // For status 2 the total drops the refused instances: the variableStatus filter is added
        // to the same query and its count subtracted, so 12 cancelled instances with 3 refused
        // give a total of 9.
        if (null != status && 2 == status) {
            // 2: 取消
            historicProcessInstanceQuery.variableValueEquals("variableStatus", "1");
            Long allSizes = historicProcessInstanceQuery.count();
            allSize = allSize - allSizes;
        }
        data.put("list", hisProcessInfoList);
        data.put("total", allSize);
        return data;
    }


    public Map getProcessPage(String userId, String startUserName, Integer status, String processName, Integer firstNum,
                              Integer pageSize,ProcessTaskVo processTaskVo) {
        // Same search as getProcessList, but paged by a raw row offset instead of a page number,
        // without the process id filter or the status 3 shortcut, and each row also gets the first
        // activity's settings from the BPMN.
        if (pageSize == null) {
            pageSize = 10;
        }
        // A null offset starts at the first row and a null size returns 10 rows; unlike
        // getProcessList, each default applies on its own.
        if (firstNum == null) {
            firstNum = 0;
        }

        HistoricProcessInstanceQuery historicProcessInstanceQuery = historyService.createHistoricProcessInstanceQuery()
                .orderByProcessInstanceStartTime().desc();

        if (StringUtils.isNotEmpty(userId)) {
            historicProcessInstanceQuery.variableValueEquals("startUserId",userId);
        }
        if (StringUtils.isNotEmpty(processTaskVo.getProjectId())) {
            historicProcessInstanceQuery.variableValueEquals("projectId", processTaskVo.getProjectId());
        }
        if (StringUtils.isNotEmpty(processTaskVo.getAppId())) {
            historicProcessInstanceQuery.variableValueEquals("appId", processTaskVo.getAppId());
        }

        if (StringUtils.isNotEmpty(startUserName)) {
            historicProcessInstanceQuery.variableValueLike("startUserName", "%" + startUserName + "%");
        }
        if (StringUtils.isNotEmpty(processName)) {
            historicProcessInstanceQuery.processDefinitionNameLike("%" + processName + "%");
        }
        if (null != status && 1 == status) {
            //已完成
            historicProcessInstanceQuery.completed();
        }
        if (null != status && 0 == status) {
            //进行里
            historicProcessInstanceQuery.active();
        }
        if (null != status && 2 == status) {
            //已取消
            historicProcessInstanceQuery.externallyTerminated();
        }
        if (null != status && 4 == status) {
            //拒绝办理
            historicProcessInstanceQuery.variableValueEquals("variableStatus", "1");
            historicProcessInstanceQuery.externallyTerminated();
        }
        // firstNum is used as the offset directly, so firstNum 20 with pageSize 10 returns rows 21
        // to 30.
        List<HistoricProcessInstance> hisList = historicProcessInstanceQuery.listPage(firstNum, pageSize);
        //查询总数量
        Long allSize = historicProcessInstanceQuery.count();
        List<HisProcessInfo> hisProcessInfoList = new ArrayList<>();
        for (HistoricProcessInstance historicProcessInstance : hisList) {

            HisProcessInfo hisProcessInfo = new HisProcessInfo();
            hisProcessInfo.setBusinessKey(historicProcessInstance.getBusinessKey());
            hisProcessInfo.setEndTime(historicProcessInstance.getEndTime());
            hisProcessInfo.setProcessDefinitionId(historicProcessInstance.getProcessDefinitionId());
            hisProcessInfo.setProcessDefinitionKey(historicProcessInstance.getProcessDefinitionKey());
            hisProcessInfo.setProcessDefinitionName(historicProcessInstance.getProcessDefinitionName());
            hisProcessInfo.setStartTime(historicProcessInstance.getStartTime());
            hisProcessInfo.setProcessInstanceId(historicProcessInstance.getId());
            //从历史数据中获取流程发起用户
            List<HistoricVariableInstance> hviL = processEngine.getHistoryService()
                    .createHistoricVariableInstanceQuery()
                    .processInstanceId(historicProcessInstance.getId())
                    .variableName("startUserId")
                    .orderByVariableName()
                    .asc()
                    .list();
            if (null != hviL && hviL.size() > 0) {
                Object startUserIdObject = hviL.get(0).getValue();
                if (null != startUserIdObject) {
                    hisProcessInfo.setStartUserId(startUserIdObject.toString());
                }
            }
            //下面是页面的一些配置内容
            ProcessDefinition processDefinition = repositoryService.createProcessDefinitionQuery()
                    .processDefinitionId(historicProcessInstance.getProcessDefinitionId())
                    .singleResult();
            // The returned object is the same one passed in, filled with the first activity's
            // settings, so the fields set above are kept.
            if(processDefinition!=null){
                String deploymentId = processDefinition.getDeploymentId();//获取部署 ID
                hisProcessInfo = getMessageInfoFromBpmn(deploymentId, hisProcessInfo);

                log.info("Deployment ID for process instance: {}", deploymentId);
            }
            String stateType = processType(historicProcessInstance.getId(), historicProcessInstance.getState());
            hisProcessInfo.setState(stateType);
            hisProcessInfoList.add(hisProcessInfo);
        }

        Map data = new HashMap<>();
        // Same status 2 subtraction as in getProcessList: the count of cancelled instances with
        // variableStatus 1 is removed from the total.
        if (null != status && 2 == status) {
            // 2: 取消
            historicProcessInstanceQuery.variableValueEquals("variableStatus", "1");
            Long allSizes = historicProcessInstanceQuery.count();
            allSize = allSize - allSizes;
        }
        data.put("list", hisProcessInfoList);
        data.put("total", allSize);
        return data;
    }


    public String changeStatus(String status) {

        // Maps engine state names to display labels: ACTIVE and SUSPENDED both show as in
        // progress, COMPLETED and INTERNALLY_TERMINATED as finished, and EXTERNALLY_TERMINATED as
        // cancelled; null or any other value returns null.
        if ("ACTIVE".equals(status)) {
            //流转中
            return "流转中";
        } else if ("COMPLETED".equals(status)) {
            //已完结
            return "办理完结";
        } else if ("SUSPENDED".equals(status)) {
            //流转中
            return "流转中";
        } else if ("EXTERNALLY_TERMINATED".equals(status)) {
            //已取消
            return "已取消";
        } else if ("INTERNALLY_TERMINATED".equals(status)) {
            return "办理完结";
        }
        return null;
    }
    //取消流程
    public void cancelProsess(String processInstanceId, String reason) {
        // Deletes the running instance, skipping custom listeners and marking it externally
        // terminated, so history reports EXTERNALLY_TERMINATED and changeStatus shows it as
        // cancelled; reason is kept as the delete reason.
        runtimeService.deleteProcessInstance(processInstanceId, reason, true, true);
    }
    //根据流程部署id启动流程
    public ProcessInstance startProsessByDeployId(String deployId, String businessId, Map param) {
        // Starts by the definition's key, with businessId as business key and param as start
        // variables, so the engine runs the latest version with that key, which may be newer than
        // this deployment. Returns null when the deployment has no definition.
        ProcessDefinition processDefinition = repositoryService.createProcessDefinitionQuery()
                .deploymentId(deployId)
                .singleResult();
        if (null != processDefinition) {
            return runtimeService.startProcessInstanceByKey(processDefinition.getKey(),businessId,param);
        }
        return null;
    }
    //根据流程实例id获取当前任务
    public Task getCurrentTask(String processInstanceId) {
        // Returns the first active task of the instance, or null; the query sets no order, so with
        // parallel or multi-instance tasks use getCurrentTaskList to see them all.
        TaskService taskService = processEngine.getTaskService();
        List<Task> list = taskService.createTaskQuery().
                processInstanceId(processInstanceId).active().list();
        if(null != list && list.size() > 0){
            Task task = list.get(0);
            return task;
        }
        return null;
    }

    /*
    根据流程实例id获取当前任务
     */
    public List<Task> getCurrentTaskList(String processInstanceId) {
        TaskService taskService = processEngine.getTaskService();
        List<Task> list = taskService.createTaskQuery().
                processInstanceId(processInstanceId).active().list();
        return list;
    }

    /*
    根据任务id获取任务
     */
    public Task getTaskById(String taskId) {
        // Throws when no runtime task has this id, so completed tasks cannot be fetched here.
        Task task = taskService.createTaskQuery()
                .taskId(taskId)
                .singleResult();
        if(null == task){
            throw new RuntimeException("没找到当前用户任务！");
        }
        return task;
    }

    //根据用户任务完成当前任务
    public void completeTask(String taskId, String userId,String message,Map map) {
        // Only finds the task when userId is its assignee, so another user's task or an already
        // completed one throws before anything is written.
        Task task = taskService.createTaskQuery()
                .taskId(taskId)
                .taskAssignee(userId)
                .singleResult();
        if(null == task){
            throw new RuntimeException("没找到当前用户任务！");
        }
        // The comment is written first, while the task still exists, then the task is completed
        // with map as variables that gateways after it can read.
        taskService.createComment(taskId,task.getProcessInstanceId(),message);;  //记录审批意见
        taskService.complete(taskId,map);
    }


    /*
    设置任务局部变量
     */
    public void addTaskLocalval(String taskId, String key, String val) {

        // Stored only on the task's own scope, so later nodes do not see it as a process variable.
        taskService.setVariableLocal(taskId, key, val);
    }


    /**
     * 根据任务ID获取流程实例ID
     *
     * @param taskId
     * @return
     */
    public String getProcessInstanceIdByTaskId(String taskId) {
        // Looks in history, so it also resolves tasks already completed; returns null for an
        // unknown id.
        HistoricTaskInstance taskInstance = historyService.createHistoricTaskInstanceQuery()
                .taskId(taskId)
                .singleResult();
        if (null != taskInstance) {
            return taskInstance.getProcessInstanceId();
        }
        return null;
    }

    /**
     * 流程驳回功能
     * @param taskId 当前任务ID
     */
    public void backToStart(String taskId,String msg) {
        //当前任务
        HistoricTaskInstance taskInstance = historyService.createHistoricTaskInstanceQuery()
                .taskId(taskId)
                .singleResult();


        // Rejects the task back to the first user task completed in this instance: the current
        // node's instances are cancelled and execution restarts before that earlier node, with its
        // first recorded approver reassigned. The cast to the engine's implementation gives access
        // to the parsed definition graph.
        ProcessDefinitionEntity processDefinitionEntity = (ProcessDefinitionEntity)((RepositoryServiceImpl)repositoryService).getDeployedProcessDefinition(taskInstance.getProcessDefinitionId());
        ActivityImpl currentActivity = processDefinitionEntity.findActivity(taskInstance.getTaskDefinitionKey());

        // Finished user tasks sorted by end time ascending, so index 0 is the earliest completed
        // one; if none have finished, the method returns without writing anything.
        List<HistoricActivityInstance> historicActivityInstances = historyService.createHistoricActivityInstanceQuery()
                .activityType("userTask")
                .processInstanceId(taskInstance.getProcessInstanceId())
                .finished()
                .orderByHistoricActivityInstanceEndTime()
                .asc()
                .list();
        if (historicActivityInstances.size() == 0) {
            return;
        }
        // lastActivity is that earliest finished user task, the node that execution is sent back
        // to.
        ActivityImpl lastActivity = processDefinitionEntity.findActivity(historicActivityInstances.get(0).getActivityId());
        //这里的置空是为了,回退到上一个节点的时候可以传递流程变量
        Map<String, Object> map = new HashMap<>();
        String id = lastActivity.getActivityId();
        // The approver list of that node is expected under assigneeList_ plus the node id, for
        // example assigneeList_Task_1.
        String key = "assigneeList_"+id;
        //从历史数据中获取该节点的审批人列表
        List<HistoricVariableInstance> hviL = processEngine.getHistoryService()
                .createHistoricVariableInstanceQuery()
                .processInstanceId(taskInstance.getProcessInstanceId())
                .variableName(key)
                .orderByVariableName()
                .asc()
                .list();
        Collection list = new ArrayList<>();
        if(null != hviL && hviL.size() > 0) {
            Object startUserIdObject = hviL.get(0).getValue();
            if (null != startUserIdObject) {
                // The stored value must be a List; its first element becomes startUserId and
                // assignee, and a one-element list replaces the node's approver list, so a
                // multi-instance node restarts with just that user.
                List varList = (List)startUserIdObject;
                if(varList.size() > 0) {
                    map.put("startUserId",String.valueOf(varList.get(0)));
                    map.put("assignee",String.valueOf(varList.get(0)));
                    list.add(String.valueOf(varList.get(0)));
                    map.put(key,list);
                }
            }
        }
        // The comment is written on the rejected task before the modification cancels it.
        // cancelAllForActivity then removes every instance of the current node, including parallel
        // multi-instance ones, and startBeforeActivity creates the earlier node with map as its
        // variables.
        taskService.createComment(taskId,taskInstance.getProcessInstanceId(),msg);;  //记录审批意见
        //回退到第一个已完成的用户任务节点
        runtimeService.createProcessInstanceModification(taskInstance.getProcessInstanceId())
                .cancelAllForActivity(currentActivity.getActivityId())
                .startBeforeActivity(lastActivity.getActivityId())
                .setVariables(map)
                .execute();
    }

    /**
     * Returns the id of the first activity the model reports, or null when there is none.
     */
    public String getTaskKeyFromBpmn(String deployId){
        String id = null;
        ProcessDefinition processDefinition = repositoryService.createProcessDefinitionQuery()
                .deploymentId(deployId)
                .singleResult();

        BpmnModelInstance modelInstance = repositoryService.getBpmnModelInstance(processDefinition.getId());
        Collection<Activity> list = modelInstance.getModelElementsByType(Activity.class);
        if(null != list && list.size() > 0){
            Activity task = null;
            for(Activity bean : list){
                task = bean;
                break;
            }
            if(null != task){
                id = task.getAttributeValue("id");
            }

        }
        return id;
    }

    /**
     * 判断当前任务是否是最后一次多实例运行
     * @param taskId 任务节点id
     * @return  boolean
     */
    public boolean isLastInstantOfTask(String taskId) {
        // True when at most one instance of the multi-instance node is still open; for example
        // nrOfInstances 3 and nrOfCompletedInstances 2 leave 1. False when either counter is
        // missing, as on a node that is not multi-instance.
        Map data =taskService.getVariables(taskId);
        Integer nrOfInstances = MapUtils.getInteger(data,"nrOfInstances",null);
        Integer nrOfCompletedInstances = MapUtils.getInteger(data,"nrOfCompletedInstances",null);
        if(null != nrOfInstances && null != nrOfCompletedInstances) {
            int lastNum = nrOfInstances - nrOfCompletedInstances;
            if(lastNum <= 1){
                return true;
            }
        }
        return false;
    }


    //单个EL表达式的判断
    private boolean isCondition(Map<String, Object> condition, String el) {
        try {
            // Evaluates one gateway condition with JUEL: every entry of condition becomes a
            // context variable and el is evaluated as a boolean, so the map {approved: yes} with
            // ${approved == 'yes'} gives true.
            ExpressionFactoryImpl impl = new ExpressionFactoryImpl();
            SimpleContext context = new SimpleContext();
            if (condition != null) {
                Iterator<Map.Entry<String, Object>> iterator = condition.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, Object> value = iterator.next();
                    // Each value is wrapped as a String-typed expression, so a non-text value is
                    // read back in its text form.
                    context.setVariable(value.getKey(), impl.createValueExpression(value.getValue(), String.class));
                }
            }
            ValueExpression e = impl.createValueExpression(context, el, Boolean.TYPE);
            return (boolean) e.getValue(context);
        } catch (Exception e) {
            // Any evaluation error is rethrown unchanged, so a bad condition aborts the whole
            // next-node walk.
            throw e;
        }
    }

    //获取下一个节点的一些信息
    public List<TaskDefinition> getNextTaskInfos(String processInstanceId, Map<String, Object> condition) throws
            Exception {
        // Predicts the next nodes for a running instance: every top-level activity that is active,
        // or that holds an active child such as a multi-instance body's inner task, is expanded by
        // nextTaskDefinitions against condition.
        try {
            ProcessDefinitionEntity processDefinitionEntity = null;
            String id = null;
            // Collects the successors of the activities the instance is currently at.
            List<TaskDefinition> tasks = new CopyOnWriteArrayList<>();
            //查询流程实例的流程定义id
            String definitionId = runtimeService.createProcessInstanceQuery()
                    .processInstanceId(processInstanceId)
                    .singleResult()
                    .getProcessDefinitionId();
            // The cast to the engine's implementation exposes the parsed activity graph, including
            // properties such as type, default and conditionText.
            processDefinitionEntity = (ProcessDefinitionEntity)((RepositoryServiceImpl)repositoryService)
                    .getDeployedProcessDefinition(definitionId);
            List<ActivityImpl> activitiList = processDefinitionEntity.getActivities();
            List<String> activeIds = runtimeService.getActiveActivityIds(processInstanceId);
            for (ActivityImpl activityImpl : activitiList) {
                id = activityImpl.getId();
                System.out.println("id----------->" + id + "----->" + activityImpl.getProperty("type"));
                // Only one level of children is checked, which covers a multi-instance body whose
                // inner user task is the active one.
                if (activeIds.contains(id) || activityImpl.getActivities().stream()
                        .anyMatch(a -> activeIds.contains(a.getId()))) {
                    // The activity's own id is passed as the origin, so the activity itself is
                    // never reported, only what lies after it; results from several active nodes
                    // are appended together.
                    tasks.addAll(nextTaskDefinitions(activityImpl, activityImpl.getId(), processInstanceId, condition));
                }

            }
            return tasks;
        } catch (Exception e) {
            throw e;
        }
    }

    //获取下一个节点的一些信息
    public List<TaskDefinition> getNextDefinitions(String taskId, Map<String, Object> condition) {
        ProcessDefinitionEntity processDefinitionEntity = null;
        String id = null;
        List<TaskDefinition> tasks = new CopyOnWriteArrayList<>();
        // Predicts next nodes from one runtime task: it finds the activity of the task's execution
        // and expands it, and throws when the task does not exist.
        Task task = taskService.createTaskQuery().taskId(taskId).singleResult();
        if(null == task){
            throw new RuntimeException("没找到当前用户任务！");
        }
        processDefinitionEntity = (ProcessDefinitionEntity)((RepositoryServiceImpl)repositoryService)
                .getDeployedProcessDefinition(task.getProcessDefinitionId());
        List<ActivityImpl> activitiList = processDefinitionEntity.getActivities();
        //执行实例
        ExecutionEntity execution = (ExecutionEntity)runtimeService.createExecutionQuery().executionId(task.getExecutionId())
                .singleResult();
        //当前实例的节点id
        for (ActivityImpl activityImpl : activitiList) {
            id = activityImpl.getId();

            // Matching is by substring, so an execution at Task_1 also matches Task_10; when
            // several ids match, the last one in list order supplies the result, since each match
            // replaces tasks.
            if (id.contains(execution.getActivityId())) {
                tasks = nextTaskDefinitions(activityImpl, activityImpl.getId(), task.getProcessInstanceId(),
                        condition);
            }
        }
        return tasks;
    }

    /*
    根据流程定义id，开始节点下执行的内容
     */
    public List<TaskDefinition> getFirstNextDefinitions(String processDefinitionId,String processInstanceId, Map<String, Object> condition) {
        ProcessDefinitionEntity processDefinitionEntity = null;
        List<TaskDefinition> tasks = new CopyOnWriteArrayList<>();
        // Predicts what follows the activity at index 1 of the definition's top-level list, taken
        // to be the node after the start event; with fewer than two activities the result is
        // empty.
        processDefinitionEntity = (ProcessDefinitionEntity)((RepositoryServiceImpl)repositoryService)
                .getDeployedProcessDefinition(processDefinitionId);
        List<ActivityImpl> activitiList = processDefinitionEntity.getActivities();
        if(null != activitiList && activitiList.size() > 1) {
            tasks = nextTaskDefinitions(activitiList.get(1), activitiList.get(1).getId(), processInstanceId,
                    condition);
        }
        return tasks;
    }
    //获取下一个节点的一些信息
    private List<TaskDefinition> nextTaskDefinitions(ActivityImpl activityImpl, String activityId, String
            processInstanceId, Map<String, Object> condition) {
        try {
            PvmActivity ac = null;
            Object s = null;

            log.info("activityImpl.getActivityId()---->" + activityImpl.getActivityId() + "---activityId---------->" +
                    "" + activityId + "--->" + activityImpl.getProperty("type"));

            List<TaskDefinition> taskDefinitions = new CopyOnWriteArrayList<>();
            // Recursive walk in which activityId is the node the walk started from and is never
            // returned itself. A user task, end event or multi-instance body reached by recursion
            // is returned; gateways and other nodes pass the walk on along their outgoing flows.
            if ("userTask".equals(activityImpl.getProperty("type")) && !activityId.equals(activityImpl.getId())) {
                //用户任务的定义
                TaskDefinition taskDefinition = ((UserTaskActivityBehavior) activityImpl.getActivityBehavior()).getTaskDefinition();


                taskDefinitions.add(taskDefinition);

            } else if (activityImpl.getProperty("type").toString().contains(
                    ("EndEvent")) && !activityId.equals(activityImpl.getId())) {
                //结束节点
                //结束的节点信息
                TaskDefinition taskDefinition = new TaskDefinition(null);
                ExpressionManager expressionManager = new ExpressionManager();
                taskDefinition.setKey((activityImpl.getId() == null ? "end":activityImpl.getId()));
                String name = (activityImpl.getProperty("name") == null ? "结束" : activityImpl.getProperty
                        ("name").toString());
                taskDefinition.setNameExpression(expressionManager.createExpression(name));

                taskDefinitions.add(taskDefinition);

            } else if ("multiInstanceBody".equals(activityImpl.getProperty("type")) && !activityId.equals
                    (activityImpl.getId())) {
                // A multi-instance body reports each inner activity's user task definition; the
                // inner activities must have user task behaviour or the cast fails.
                List<ActivityImpl> list = activityImpl.getActivities();
                for (ActivityImpl act : list)
                {
                    TaskDefinition taskDefinition = ((UserTaskActivityBehavior) act.getActivityBehavior())
                            .getTaskDefinition();
                    taskDefinitions.add(taskDefinition);
                }
            }
            //排他网关或包容网关
            else if ("exclusiveGateway".equals(activityImpl.getProperty("type")) || "inclusiveGateway".equals(activityImpl
                    .getProperty("type"))) {

                // Gateway reached during the walk: a single outgoing flow is followed
                // unconditionally; with several, conditions are evaluated and the default flow is
                // the fallback.
                List<PvmTransition> outTransitions = activityImpl.getOutgoingTransitions();

                // default holds the id of the gateway's default flow, compared below with each
                // transition id.
                String defaultTransition = (String) activityImpl.getProperty("default");
                //只有一条出线时直接沿该线继续

                if (outTransitions.size() == 1) {

                    taskDefinitions.addAll(nextTaskDefinitions((ActivityImpl) outTransitions.get(0)
                            .getDestination(), activityId, processInstanceId,
                            condition));
                } else if (outTransitions.size() > 1) {

                    for (PvmTransition tr1 : outTransitions) {
                        ActivityImpl actImpl = (ActivityImpl) tr1.getDestination();

                        // If any outgoing flow leads to an end event, the walk stops here and
                        // returns the end entry, together with entries already collected from
                        // earlier flows in this loop, even when other flows have conditions.
                        if (actImpl.getProperty("type").toString().contains("EndEvent")) {
                            TaskDefinition taskDefinition = new TaskDefinition(null);
                            ExpressionManager expressionManager = new ExpressionManager();
                            taskDefinition.setKey((actImpl.getId() == null ? "end":actImpl.getId()));
                            String name = (actImpl.getProperty("name") == null ? "结束" : actImpl
                                    .getProperty("name").toString());
                            taskDefinition.setNameExpression(expressionManager.createExpression(name));

                            taskDefinitions.add(taskDefinition);
                            return taskDefinitions;
                        }


                        s = tr1.getProperty("conditionText");

                        // Flows without a condition are skipped here; only the default flow, if it
                        // is one of them, can still be taken below.
                        if (null == s) {
                            continue;
                        }


                        // Each flow whose condition is true is followed, so an inclusive gateway
                        // can yield several branches; with approved yes, flows ${approved ==
                        // 'yes'} and ${approved == 'no'} lead only along the first.
                        if (isCondition(condition, StringUtils.trim(s.toString()))) {
                            taskDefinitions.addAll(nextTaskDefinitions(actImpl, activityId, processInstanceId,
                                    condition));

                        }
                    }
                    /*
                    没有条件命中时走默认连线
                     */

                    if (taskDefinitions.size() == 0 && StringUtils.isNotBlank(defaultTransition)) {
                        // The default flow is taken only when nothing has been collected, as when
                        // no condition matched; if it leads to an end event, the end entry is
                        // returned at once.
                        for (PvmTransition tr3 : outTransitions) {
                            if (defaultTransition.equals(tr3.getId())) {
                                ActivityImpl actImpl = (ActivityImpl) tr3.getDestination();
                                if (actImpl.getProperty("type").toString().contains("EndEvent")) {
                                    TaskDefinition taskDefinition = new TaskDefinition(null);
                                    ExpressionManager expressionManager = new ExpressionManager();
                                    taskDefinition.setKey((actImpl.getId() == null ? "end":actImpl.getId()));
                                    String name = (actImpl.getProperty("name") == null ? "结束" : actImpl
                                            .getProperty("name").toString());
                                    taskDefinition.setNameExpression(expressionManager.createExpression(name));

                                    taskDefinitions.add(taskDefinition);
                                    return taskDefinitions;
                                }
                                taskDefinitions.addAll(nextTaskDefinitions(actImpl, activityId, processInstanceId,
                                        condition));
                                System.out.println("taskDefinitions---333333333--->" + taskDefinitions.size());
                            }
                        }

                    }
                    return taskDefinitions;
                }

            } else if ("parallelGateway".equals(activityImpl.getProperty("type"))) {
                // A parallel gateway follows every outgoing flow, so the next nodes of all
                // branches are collected.
                List<PvmTransition> outTransitions = activityImpl.getOutgoingTransitions();
                for (PvmTransition tr1 : outTransitions) {
                    taskDefinitions.addAll(nextTaskDefinitions((ActivityImpl) tr1.getDestination(), activityId,
                            processInstanceId, condition));
                }
            } else {
                // Any other node, such as the starting task, looks at the targets of its outgoing
                // flows: user tasks, multi-instance bodies and end events are taken directly,
                // while gateways are resolved in place, recursing only into the gateways' targets.
                List<PvmTransition> outTransitions = activityImpl.getOutgoingTransitions();
                List<PvmTransition> outTransitionsTemp = null;
                for (PvmTransition tr : outTransitions) {
                    //连线

                    ac = tr.getDestination();
                    //下一个节点

                    log.info("ac----------->" + ac.getId() + "------>" + ac.getProperty("type"));

                    // A gateway right after this node is resolved here with the same rules as
                    // above, except that an end-event target ends the flow loop with break instead
                    // of returning.
                    if ("exclusiveGateway".equals(ac.getProperty("type")) || "inclusiveGateway".equals(ac
                            .getProperty("type"))) {

                        outTransitionsTemp = ac.getOutgoingTransitions();


                        String defaultTransition = (String) ac.getProperty("default");


                        // A single outgoing flow is followed without looking at its condition.
                        if (outTransitionsTemp.size() == 1) {

                            taskDefinitions.addAll(nextTaskDefinitions((ActivityImpl) outTransitionsTemp.get(0)
                                    .getDestination(), activityId, processInstanceId,
                                    condition));
                        } else if (outTransitionsTemp.size() > 1) {

                            for (PvmTransition tr1 : outTransitionsTemp) {

                                ActivityImpl actImpl = (ActivityImpl) tr1.getDestination();

                                if (actImpl.getProperty("type").toString().contains("EndEvent")) {
                                    TaskDefinition taskDefinition = new TaskDefinition(null);
                                    ExpressionManager expressionManager = new ExpressionManager();
                                    taskDefinition.setKey((actImpl.getId() == null ? "end":actImpl.getId()));
                                    String name = (actImpl.getProperty("name") == null ? "结束" : actImpl
                                            .getProperty("name").toString());
                                    taskDefinition.setNameExpression(expressionManager.createExpression(name));

                                    taskDefinitions.add(taskDefinition);
                                    // break stops scanning this gateway's remaining flows; the
                                    // outer loop over this node's flows carries on.
                                    break;
                                }

                                log.info("taskDefinitions--1111---->" + taskDefinitions.size());

                                s = tr1.getProperty("conditionText");

                                if (null == s) {
                                    continue;
                                }


                                // Matching flows are followed recursively, so chained gateways are
                                // resolved too.
                                if (isCondition(condition, StringUtils.trim(s.toString()))) {

                                    taskDefinitions.addAll(nextTaskDefinitions(actImpl, activityId,
                                            processInstanceId, condition));

                                }
                                log.info("taskDefinitions---22222--->" + taskDefinitions.size());

                            }
                            /*
                            没有条件命中时走默认连线
                             */

                            if (taskDefinitions.size() == 0 && StringUtils.isNotBlank(defaultTransition)) {
                                // The emptiness check counts entries from every flow handled so
                                // far for this node, so the default is skipped when an earlier
                                // flow already contributed a next step.
                                for (PvmTransition tr3 : outTransitionsTemp) {
                                    if (defaultTransition.equals(tr3.getId())) {
                                        ActivityImpl actImpl = (ActivityImpl) tr3.getDestination();
                                        if (actImpl.getProperty("type").toString().contains("EndEvent")) {
                                            TaskDefinition taskDefinition = new TaskDefinition(null);
                                            ExpressionManager expressionManager = new ExpressionManager();
                                            taskDefinition.setKey((actImpl.getId() == null ? "end":actImpl
                                                    .getId()));
                                            String name = (actImpl.getProperty("name") == null ? "结束" : actImpl
                                                    .getProperty("name").toString());
                                            taskDefinition.setNameExpression(expressionManager.createExpression(name));

                                            taskDefinitions.add(taskDefinition);
                                            break;
                                        }
                                        taskDefinitions.addAll(nextTaskDefinitions(actImpl, activityId,
                                                processInstanceId, condition));
                                        log.info("taskDefinitions---333333333--->" + taskDefinitions.size());

                                    }
                                }

                            }
                        }

                    } else if ("userTask".equals(ac.getProperty("type"))) {
                        // A user task right after this node is returned directly; the cast relies
                        // on its behaviour being the engine's user task behaviour.
                        taskDefinitions.add(((UserTaskActivityBehavior) ((ActivityImpl) ac).getActivityBehavior())
                                .getTaskDefinition());

                    } else if ("multiInstanceBody".equals(ac.getProperty("type"))) {
                        // Each inner activity of a multi-instance body is reported by its user
                        // task definition.
                        List<ActivityImpl> list = ((ActivityImpl) ac).getActivities();
                        for (ActivityImpl act : list)
                        {
                            TaskDefinition taskDefinition = ((UserTaskActivityBehavior) act.getActivityBehavior())
                                    .getTaskDefinition();
                            taskDefinitions.add(taskDefinition);
                        }
                    } else if (ac.getProperty("type").toString().contains(("EndEvent"))) {

                        // End-event targets produce the synthetic end entry, keyed by the event id
                        // and named after the event or 结束.
                        TaskDefinition taskDefinition = new TaskDefinition(null);
                        ExpressionManager expressionManager = new ExpressionManager();
                        taskDefinition.setKey((ac.getId() == null ? "end":ac.getId()));
                        String name = (ac.getProperty("name") == null ? "结束" : ac.getProperty("name")
                                .toString());
                        taskDefinition.setNameExpression(expressionManager.createExpression(name));

                        taskDefinitions.add(taskDefinition);

                    } else if ("parallelGateway".equals(ac.getProperty("type"))) {
                        // A parallel gateway recurses into every outgoing target, including nested
                        // gateways.
                        List<PvmTransition> poutTransitions = ac.getOutgoingTransitions();
                        for (PvmTransition tr1 : poutTransitions) {

                            taskDefinitions.addAll(nextTaskDefinitions((ActivityImpl) tr1.getDestination(),
                                    activityId, processInstanceId, condition));
                        }
                    }

                }

            }
            return taskDefinitions;
        } catch (Exception e) {
            throw e;
        }
    }
    //根据需要的key获取下个节点必须元素
    public NextValueInfo getNextValueInfoFromBpmnByKey(String nextKey, String taskId, String attrName){
        // Reads attrName from the extension elements of the activity with id nextKey in the model
        // of the task's definition. type reports the outcome: success with result, task when
        // nextKey is not found, extensionElements when the node has none, and elementInstance when
        // the model has no activities or the entry is missing.
        NextValueInfo nextValueInfo = new NextValueInfo();
        nextValueInfo.setType("elementInstance");
        Task activeTask = taskService.createTaskQuery().taskId(taskId).singleResult();
        // Returns null rather than a status object when the task is not in the runtime.
        if(null == activeTask){
            return null;
        }
        BpmnModelInstance modelInstance = repositoryService.getBpmnModelInstance(activeTask.getProcessDefinitionId());
        Collection<Activity> list = modelInstance.getModelElementsByType(Activity.class);
        Activity task = null;
        if(null != list && list.size() > 0){
            for(Activity bean : list){
                if(nextKey.equals(bean.getId())){
                    task = bean;
                }
            }
            if(null == task){
                nextValueInfo.setType("task");
                return nextValueInfo;
            }
            ExtensionElements ext = task.getExtensionElements();
            if(null ==  ext){
                nextValueInfo.setType("extensionElements");
                return nextValueInfo;
            }
            List<ModelElementInstance> extInfoList =  ext.getElementsQuery().list();
            for(ModelElementInstance mi:extInfoList){
                String name = mi.getAttributeValue("name");
                if(attrName.equals(name)){
                    nextValueInfo.setType("success");
                    nextValueInfo.setResult(mi.getAttributeValue("value"));
                    return nextValueInfo;
                }
            }
        }
        return nextValueInfo;
    }
    /*
    根据流程规则获取第一个节点所需信息
     */

    public NextValueInfo getFirstNextValueInfoFromBpmnByKey(String nextKey, String deployId, String attrName){
        // Same lookup as getNextValueInfoFromBpmnByKey, with the model taken from the single
        // definition of a deployment, so it can run before any instance or task exists.
        NextValueInfo nextValueInfo = new NextValueInfo();
        nextValueInfo.setType("elementInstance");
        ProcessDefinition processDefinition = repositoryService.createProcessDefinitionQuery()
                .deploymentId(deployId)
                .singleResult();

        BpmnModelInstance modelInstance = repositoryService.getBpmnModelInstance(processDefinition.getId());
        Collection<Activity> list = modelInstance.getModelElementsByType(Activity.class);
        Activity task = null;
        if(null != list && list.size() > 0){
            for(Activity bean : list){
                if(nextKey.equals(bean.getId())){
                    task = bean;
                }
            }
            if(null == task){
                nextValueInfo.setType("task");
                return nextValueInfo;
            }
            ExtensionElements ext = task.getExtensionElements();
            if(null ==  ext){
                nextValueInfo.setType("extensionElements");
                return nextValueInfo;
            }
            List<ModelElementInstance> extInfoList =  ext.getElementsQuery().list();
            for(ModelElementInstance mi:extInfoList){
                String name = mi.getAttributeValue("name");
                if(attrName.equals(name)){
                    nextValueInfo.setType("success");
                    nextValueInfo.setResult(mi.getAttributeValue("value"));
                    return nextValueInfo;
                }
            }
        }
        return nextValueInfo;
    }

    // 获取bpmn文件中的扩展元素
    public Map getFormIdFromBpmnByTask(Task task) {
        // Delegates to getBpmnByTask, which returns formId together with the other node settings.
        return getBpmnByTask( task);
    }

    // 获取bpmn文件中的扩展元素
    public Map getBpmnByTask(Task task) {
        // Collects the task node's known extension entries into a map keyed by entry name; returns
        // null when the node or its extension elements are missing, and an empty map when none of
        // the names appear.
        Map mapBpmn=new HashMap();
        String processDefinitionId = task.getProcessDefinitionId();
        BpmnModelInstance modelInstance = repositoryService.getBpmnModelInstance(processDefinitionId);
        Collection<Activity> list = modelInstance.getModelElementsByType(Activity.class);
        if (null != list && list.size() > 0) {
            Activity activity = null;
            for (Activity bean : list) {
                String tsakKey = bean.getAttributeValue("id");
                if (task.getTaskDefinitionKey().equals(tsakKey)) {
                    activity = bean;
                }
            }
            if (null == activity) {
                return null;
            }
            ExtensionElements ext = activity.getExtensionElements();
            if (null == ext) {
                return null;
            }
            List<ModelElementInstance> extInfoList = ext.getElementsQuery().list();
            // For repeated names, the later child overwrites the earlier one in the map.
            for (ModelElementInstance mi : extInfoList) {
                String name = mi.getAttributeValue("name");
                if("formId".equals(name)){
                    mapBpmn.put("formId",mi.getAttributeValue("value"));
                }
                if("handleAgreeing".equals(name)){
                    mapBpmn.put("handleAgreeing",mi.getAttributeValue("value"));
                }
                if("sponsorCancel".equals(name)){
                    mapBpmn.put("sponsorCancel",mi.getAttributeValue("value"));
                }
                if("transferPerson".equals(name)){
                    mapBpmn.put("transferPerson",mi.getAttributeValue("value"));
                }
                if("backSponsor".equals(name)){
                    mapBpmn.put("backSponsor",mi.getAttributeValue("value"));
                }
                if("handleAuthority".equals(name)){
                    mapBpmn.put("handleAuthority",mi.getAttributeValue("value"));
                }
                if("currentNodeExecutor".equals(name)){
                    mapBpmn.put("currentNodeExecutor",mi.getAttributeValue("value"));
                }
                if("currentNodeCarbonCopy".equals(name)){
                    mapBpmn.put("currentNodeCarbonCopy",mi.getAttributeValue("value"));
                }
                if("initiator".equals(name)){
                    mapBpmn.put("initiator",mi.getAttributeValue("value"));
                }
                if("customizer".equals(name)){
                    mapBpmn.put("customizer",mi.getAttributeValue("value"));
                }
                if("reminderMethod".equals(name)){
                    mapBpmn.put("reminderMethod",mi.getAttributeValue("value"));
                }
                if("reminderMethod".equals(name)){
                    mapBpmn.put("reminderMethod",mi.getAttributeValue("value"));
                }
            }
        }
        return mapBpmn;
    }

    /**
     * Copies the first activity's timing and button settings into hisProcessInfo and returns that
     * same object; absent entries leave the existing fields as they were.
     */
    public HisProcessInfo getMessageInfoFromBpmn(String deployId, HisProcessInfo hisProcessInfo) {
        ProcessDefinition processDefinition = repositoryService.createProcessDefinitionQuery()
                .deploymentId(deployId)
                .singleResult();

        BpmnModelInstance modelInstance = repositoryService.getBpmnModelInstance(processDefinition.getId());
        Collection<Activity> list = modelInstance.getModelElementsByType(Activity.class);
        if (null != list && list.size() > 0) {
            Activity task = null;
            for (Activity bean : list) {
                task = bean;
                break;
            }
            if (null == task) {
                return hisProcessInfo;
            }
            ExtensionElements ext = task.getExtensionElements();
            if (null == ext) {
                return hisProcessInfo;
            }
            List<ModelElementInstance> extInfoList = ext.getElementsQuery().list();
            for (ModelElementInstance mi : extInfoList) {
                String name = mi.getAttributeValue("name");
                if("handleAgreeing".equals(name)){
                    hisProcessInfo.setHandleAgreeing(mi.getAttributeValue("value"));
                }
                if("sponsorCancel".equals(name)){
                    hisProcessInfo.setSponsorCancel(mi.getAttributeValue("value"));
                }
                if("transferPerson".equals(name)){
                    hisProcessInfo.setTransferPerson(mi.getAttributeValue("value"));
                }
                if("backSponsor".equals(name)){
                    hisProcessInfo.setBackSponsor(mi.getAttributeValue("value"));
                }
                if("handleAuthority".equals(name)){
                    hisProcessInfo.setHandleAuthority(mi.getAttributeValue("value"));
                }
                if ("currentNodeExecutorTime".equals(name)){
                    hisProcessInfo.setCurrentNodeExecutorTime(mi.getAttributeValue("value"));
                }
                if ("customizerTime".equals(name)){
                    hisProcessInfo.setCustomizerTime(mi.getAttributeValue("value"));
                }
                if ("reminderMethodTime".equals(name)){
                    hisProcessInfo.setReminderMethodTime(mi.getAttributeValue("value"));
                }
                if ("delayTime".equals(name)){
                    hisProcessInfo.setDelayTime(mi.getAttributeValue("value"));
                }
                if ("limitedTimeReminder".equals(name)){
                    hisProcessInfo.setLimitedTimeReminder(mi.getAttributeValue("value"));
                }
            }
        }
        return hisProcessInfo;
    }

    /**
     * Same copy as getMessageInfoFromBpmn, but from the node whose id equals the task's definition
     * key instead of the first activity; the object comes back unchanged when that node or its
     * extensions are missing.
     */
    public HisProcessInfo getInfoFromBpmn(String deployId, HisProcessInfo hisProcessInfo,Task tasks) {
        ProcessDefinition processDefinition = repositoryService.createProcessDefinitionQuery()
                .deploymentId(deployId)
                .singleResult();

        BpmnModelInstance modelInstance = repositoryService.getBpmnModelInstance(processDefinition.getId());
        Collection<Activity> list = modelInstance.getModelElementsByType(Activity.class);
        if(null != list && list.size() > 0){
            Activity task = null;
            for(Activity bean : list){
                String tsakKey = bean.getAttributeValue("id");
                if(tasks.getTaskDefinitionKey().equals(tsakKey)){
                    task = bean;
                }
            }
            if(null == task){
                return hisProcessInfo;
            }
            ExtensionElements ext = task.getExtensionElements();
            if(null ==  ext){
                return hisProcessInfo;
            }
            List<ModelElementInstance> extInfoList =  ext.getElementsQuery().list();
            for (ModelElementInstance mi : extInfoList) {
                String name = mi.getAttributeValue("name");
                if("handleAgreeing".equals(name)){
                    hisProcessInfo.setHandleAgreeing(mi.getAttributeValue("value"));
                }
                if("sponsorCancel".equals(name)){
                    hisProcessInfo.setSponsorCancel(mi.getAttributeValue("value"));
                }
                if("transferPerson".equals(name)){
                    hisProcessInfo.setTransferPerson(mi.getAttributeValue("value"));
                }
                if("backSponsor".equals(name)){
                    hisProcessInfo.setBackSponsor(mi.getAttributeValue("value"));
                }
                if("handleAuthority".equals(name)){
                    hisProcessInfo.setHandleAuthority(mi.getAttributeValue("value"));
                }
                if ("currentNodeExecutorTime".equals(name)){
                    hisProcessInfo.setCurrentNodeExecutorTime(mi.getAttributeValue("value"));
                }
                if ("customizerTime".equals(name)){
                    hisProcessInfo.setCustomizerTime(mi.getAttributeValue("value"));
                }
                if ("reminderMethodTime".equals(name)){
                    hisProcessInfo.setReminderMethodTime(mi.getAttributeValue("value"));
                }
                if ("delayTime".equals(name)){
                    hisProcessInfo.setDelayTime(mi.getAttributeValue("value"));
                }
                if ("limitedTimeReminder".equals(name)){
                    hisProcessInfo.setLimitedTimeReminder(mi.getAttributeValue("value"));
                }
            }
        }
        return hisProcessInfo;
    }

    //给一个流程实例加variableStatus变量
    public void addVarbileMap(String processInstanceId, String status) {
        // Sets variableStatus on a running instance by writing back all its variables with the new
        // entry. The instance must still be running, so this has to happen before cancelProsess;
        // processType later reads the historic copy.
        RuntimeService runtimeService = processEngine.getRuntimeService();
        VariableMap variables = runtimeService.getVariablesTyped(processInstanceId);
        variables.put("variableStatus", status);
        runtimeService.setVariables(processInstanceId, variables);
    }
    //根据一个流程节点的variableStatus变量来判断，以及流程状态来判断并页面展示出什么状态
    public String processType(String processInstance,String status){
        // Reads the historic variableStatus. Only when changeStatus gives 已取消 and that variable is
        // the text 1 is the label switched to 拒绝办理, so a cancelled instance without the variable
        // stays 已取消.
        List<HistoricVariableInstance> hviLs = processEngine.getHistoryService()
                .createHistoricVariableInstanceQuery()
                .processInstanceId(processInstance)
                .variableName("variableStatus")
                .orderByVariableName()
                .asc()
                .list();
        String sta = "";
        if(null != hviLs && hviLs.size() > 0) {
            Object startUserIdObjects = hviLs.get(0).getValue();
            if (null != startUserIdObjects) {
                sta = startUserIdObjects.toString();
            }
        }
        String stateType = changeStatus(status);
        if("已取消".equals(stateType) && "1".equals(sta)){
            stateType = "拒绝办理";
        }
        return stateType;
    }

    public String retrieveInitiatorAndCurrentAssignee(Task currentTask) {
        String processInstanceId = currentTask.getProcessInstanceId();
        RuntimeService runtimeService = processEngine.getRuntimeService();
        Map<String, Object> variables = runtimeService.getVariables(processInstanceId);
        // Returns only the start user; the cast requires startUserId to be stored as a String, and
        // a missing variable gives null.
        String startUserId = (String) variables.get("startUserId");
        return startUserId;
    }
    public Map getGlobalConfigurationFromBpmn(Task task) {
        // Reads process-level rather than node-level extension entries for each process element in
        // the model; if several processes define the same name, the last one read wins.
        Map mapBpmn=new HashMap();
        String processDefinitionId = task.getProcessDefinitionId();
        BpmnModelInstance modelInstance = repositoryService.getBpmnModelInstance(processDefinitionId);
        Collection<org.camunda.bpm.model.bpmn.instance.Process> processes = modelInstance.getModelElementsByType(org.camunda.bpm.model.bpmn.instance.Process.class);

        for (org.camunda.bpm.model.bpmn.instance.Process process : processes) {
            ExtensionElements extensionElements = process.getExtensionElements();
            if (extensionElements != null) {
                // Direct children of the process's extension elements are matched by their name
                // attribute, as in the node lookups.
                Collection<ModelElementInstance> extensionElementList = extensionElements.getElements();
                for (ModelElementInstance mi : extensionElementList) {
                    String name = mi.getAttributeValue("name");
                    if("currentNodeExecutor".equals(name)){
                        mapBpmn.put("currentNodeExecutor",mi.getAttributeValue("value"));
                    }
                    if("currentNodeCarbonCopy".equals(name)){
                        mapBpmn.put("currentNodeCarbonCopy",mi.getAttributeValue("value"));
                    }
                    if("initiator".equals(name)){
                        mapBpmn.put("initiator",mi.getAttributeValue("value"));
                    }
                    if("customizer".equals(name)){
                        mapBpmn.put("customizer",mi.getAttributeValue("value"));
                    }
                    if("reminderMethod".equals(name)){
                        mapBpmn.put("reminderMethod",mi.getAttributeValue("value"));
                    }
                    if("processReminder".equals(name)){
                        mapBpmn.put("processReminder",mi.getAttributeValue("value"));
                    }

                }
            }

        }
        return mapBpmn;
    }
    /*
    返回节点处理任务
     */

    public List<TaskInfo> NodeProcessingTask(TaskSearchInfo taskSearchInfo) {

        // Lists every active task, whoever the assignee is, of instances whose processId variable
        // matches, without paging; each row gets its node's own settings through getInfoFromBpmn,
        // plus the assignee.
        String processId = taskSearchInfo.getProcessId();

        TaskQuery taskQuery = taskService.createTaskQuery().active()
                .orderByTaskCreateTime().desc();
        // With an empty processId no filter is applied, and every active task in the engine is
        // returned.
        if (StringUtils.isNotEmpty(processId)) {
            taskQuery = taskQuery.processVariableValueEquals("processId", processId);
        }
        //执行查询
        List<Task> list = taskQuery.list();

        List<TaskInfo> taskList = new ArrayList<>();
        for (Task task : list) {
            TaskInfo taskInfo = new TaskInfo();
            //任务id（不是流程实例id）
            taskInfo.setTaskId(task.getId());
            //任务名称
            taskInfo.setNodeName(task.getName());
            //任务名称
            taskInfo.setTaskName(task.getName());
            //流程实例id
            String processInstanceId = task.getProcessInstanceId();
            String processDefinitionId = task.getProcessDefinitionId();

            ProcessDefinition processDefinition = repositoryService
                    .createProcessDefinitionQuery()
                    .processDefinitionId(processDefinitionId)
                    .singleResult();
            //流程名称
            taskInfo.setProcessName(processDefinition.getName());
            //流程定义id
            taskInfo.setProcessManagerId(processDefinition.getId());
            taskInfo.setProcessDefinitionId(processDefinitionId);
            //流程实例id
            taskInfo.setProcessInstanceId(processInstanceId);
            //发送时间 流程启动时间
            HistoricProcessInstance ins = historyService.createHistoricProcessInstanceQuery()
                    .processInstanceId(processInstanceId)
                    .singleResult();
            Date date = ins.getStartTime();
            taskInfo.setSendDate(date);
            taskInfo.setProcessDefinitionKey(ins.getProcessDefinitionKey());
            //流转时间为任务创建时间
            taskInfo.setExchangeDate(task.getCreateTime());
            taskInfo.setProcessManagerId(ins.getBusinessKey());
            String stateType = processType(ins.getId(), ins.getState());
            taskInfo.setState(stateType);
            //获取流程启动人员
            // 获取变量
            Map<String, Object> param = taskService.getVariables(task.getId());
            String startUserId = MapUtils.getString(param, "startUserId", null);
            taskInfo.setSendUserName(startUserId);
            String isFirst = this.getValueFromBpmnByTask(task, "isFirst");
            if(!StringUtils.isEmpty(isFirst)){
                taskInfo.setIsFirst(Integer.valueOf(isFirst));
            }else {
                taskInfo.setIsFirst(0);
            }
            //下面是页面的一些配置内容
            if(processDefinition!=null){
                String deploymentId = processDefinition.getDeploymentId();//获取部署 ID
                // Node-specific settings come from the task's own activity, unlike getTaskList,
                // which reads the first activity.
                HisProcessInfo hisProcessInfo = getInfoFromBpmn(deploymentId, new HisProcessInfo(),task);
                taskInfo.setDeploymentId(deploymentId);
                taskInfo.setHandleAgreeing(hisProcessInfo.getHandleAgreeing());
                taskInfo.setSponsorCancel(hisProcessInfo.getSponsorCancel());
                taskInfo.setTransferPerson(hisProcessInfo.getTransferPerson());
                taskInfo.setBackSponsor(hisProcessInfo.getBackSponsor());
                taskInfo.setHandleAuthority(hisProcessInfo.getHandleAuthority());
                taskInfo.setCurrentNodeExecutorTime(hisProcessInfo.getCurrentNodeExecutorTime());
                taskInfo.setCustomizerTime(hisProcessInfo.getCustomizerTime());
                taskInfo.setReminderMethodTime(hisProcessInfo.getReminderMethodTime());
                taskInfo.setDelayTime(hisProcessInfo.getDelayTime());
                taskInfo.setLimitedTimeReminder(hisProcessInfo.getLimitedTimeReminder());
                log.info("Deployment ID for process instance: {}", deploymentId);
            }
            // 指定执行人
            taskInfo.setAssigneeId(task.getAssignee());
            taskList.add(taskInfo);
        }
        return taskList;
    }


    public void varmByTask(String taskId,String status){
        // Logs and returns without error when the task is gone, as after completion; otherwise
        // stores status through the task.
        Task task = taskService.createTaskQuery().taskId(taskId).singleResult();
        if(null == task){
            log.error("审批流-限时节点处理-未找到任务进行发送状态信息变更！任务id:{}",taskId);
            return;
        }
        Map<String, Object> variables = new HashMap<>();
        variables.put("status", status);
        taskService.setVariables(task.getId(), variables);
    }
    public String bpmnByDeploymentId(String deploymentId) {
        // Sets value 1 on every status entry of the first activity's extension elements in the
        // loaded model and returns the whole model as XML; nothing is redeployed. An empty string
        // comes back only when the first activity has no extension elements; with no activities,
        // the model is returned unchanged as XML.
        String updatedBpmnXml ="";
        //将第一个活动节点的status扩展属性置为1
        ProcessDefinition processDefinition = repositoryService.createProcessDefinitionQuery()
                .deploymentId(deploymentId)
                .singleResult();
        BpmnModelInstance modelInstance = repositoryService.getBpmnModelInstance(processDefinition.getId());
        Collection<Activity> list = modelInstance.getModelElementsByType(Activity.class);
        if (null != list && list.size() > 0) {
            Activity task = null;
            for (Activity bean : list) {
                task = bean;
                break;
            }
            if (null == task) {
                return updatedBpmnXml;
            }
            ExtensionElements ext = task.getExtensionElements();
            if (null == ext) {
                return updatedBpmnXml;
            }
            List<ModelElementInstance> extInfoList = ext.getElementsQuery().list();
            for (ModelElementInstance mi : extInfoList) {
                 String name = mi.getAttributeValue("name");
                if ("status".equals(name)) {
                    mi.setAttributeValue("value", "1");
                }
            }
        }
         updatedBpmnXml = Bpmn.convertToString(modelInstance);

        return updatedBpmnXml;
    }
    /*
    查找抄送节点信息
     */
    public ModelElementInstance getCopyBpmnByTask( Task task, String attrName, String key){
        // Like getFromBpmnByTask, but looks up the node by the given key instead of the task's own
        // node; the task only selects which definition's model is read.
        String processDefinitionId = task.getProcessDefinitionId();
        BpmnModelInstance modelInstance = repositoryService.getBpmnModelInstance(processDefinitionId);
        Collection<Activity> list = modelInstance.getModelElementsByType(Activity.class);
        if(null != list && list.size() > 0){
            Activity activity = null;
            for(Activity bean : list){
                String tsakKey = bean.getAttributeValue("id");
                if(key.equals(tsakKey)){
                    activity = bean;
                }
            }
            if(null == activity){
                return null;
            }
            ExtensionElements ext = activity.getExtensionElements();
            if(null ==  ext){
                return null;
            }
            List<ModelElementInstance> extInfoList =  ext.getElementsQuery().list();
            for(ModelElementInstance mi:extInfoList){
                String name = mi.getAttributeValue("name");
                if(attrName.equals(name)){
                    return mi;
                }
            }
        }
        return null;
    }



}
