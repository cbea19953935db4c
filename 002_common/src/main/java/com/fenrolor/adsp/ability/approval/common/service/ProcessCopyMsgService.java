/*
 * Turns a BPMN node's copy-to configuration into copy-message rows and recipient lists.
 * copyMsgProcess and globalCopyUserId both read the node's "actorForwarder" element and split its
 * JSON value into user, org and role actor lists. copyUserId expands those lists into users: users
 * are taken directly, while orgs and roles are looked up one by one through umsClientUserId.
 * copyMsgProcess writes one ProcessCopyMsg per resulting user, whereas globalCopyUserId only
 * returns their ids. The remaining methods page the stored rows, mark rows whose process instance
 * has PressInfo records, and fill a history task with the names of its copy recipients.
 */
package com.fenrolor.adsp.ability.approval.common.service;

import com.fenrolor.adsp.ability.approval.common.data.HisTaskInfo;
import com.fenrolor.adsp.ability.approval.common.entity.PressInfo;
import com.fenrolor.adsp.ability.approval.common.entity.ProcessCopyMsg;
import com.fenrolor.adsp.ability.approval.common.feign.UmsClient;
import com.fenrolor.adsp.ability.approval.common.mapper.mysql.PressInfoMapper;
import com.fenrolor.adsp.ability.approval.common.mapper.mysql.ProcessCopyMsgMapper;
import com.fenrolor.adsp.common.common.Result;
import com.fenrolor.adsp.common.utils.Utils;
import com.fenrolor.adsp.common.vo.approval.ProcessCopyMsgVo;
import com.fenrolor.adsp.common.vo.ums.UserQueryVo;
import com.fenrolor.common.base.BaseMapper;
import com.fenrolor.common.base.BaseService;
import com.fenrolor.common.util.StringUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.camunda.bpm.engine.TaskService;
import org.camunda.bpm.engine.history.HistoricProcessInstance;
import org.camunda.bpm.engine.impl.task.TaskDefinition;
import org.camunda.bpm.engine.task.Task;
import org.camunda.bpm.model.xml.instance.ModelElementInstance;
import org.springframework.stereotype.Service;

@Service
public class ProcessCopyMsgService extends BaseService<ProcessCopyMsg> {

    @Resource
    private ProcessCopyMsgMapper processCopyMsgMapper;
    @Resource private ProcessService processService;
    @Resource private TaskService taskService;
    @Resource private UmsService umsService;
    @Resource
    private PressInfoMapper pressInfoMapper;
    @Resource UmsClient umsClient;

    public BaseMapper<ProcessCopyMsg> getBaseMapper() {
        return processCopyMsgMapper;
    }


    /**
     * Entry point for copying a task. The task, its BPMN copy config, its process variables and
     * the historic process instance must all be resolvable for taskId, because each is read before
     * any row is written.
     */
    public void copyMsgProcess (String taskId,Integer sceneType){


        Task task = processService.getTaskById(taskId);
        //读取节点的抄送配置
        ModelElementInstance actorForwarderInstance = processService.getFromBpmnByTask(task,"actorForwarder");
        //判断是否进行抄送，null则表示没有配置抄送
        if(actorForwarderInstance ==null){
            return;
        }

        //判断有编辑权限，有编辑权限并且是再次编辑，禁止抄送
        String checkForwarder = actorForwarderInstance.getAttributeValue("checkForwarder");
        boolean checkForwarderFlag;
        // A missing checkForwarder attribute counts as false; any text other than "true" (ignoring
        // case) also parses to false.
        if (checkForwarder==null){
            checkForwarderFlag = false;
        }else{
            checkForwarderFlag = Boolean.parseBoolean(checkForwarder);
        }

        // Example: checkForwarder="true" with sceneType 2 stops here and nothing is copied, while
        // the same config with sceneType 1 goes on to copy.
        if (checkForwarderFlag && sceneType==2){
            return ;
        }

        String actorForwarder = actorForwarderInstance.getAttributeValue("value");
        Map<String, Object> param = taskService.getVariables(task.getId());
        String processUserId = MapUtils.getString(param, "startUserId", null);
        String processUserName = umsService.getNameByUserId(processUserId);
        String processInstanceId = task.getProcessInstanceId();
        HistoricProcessInstance processInfo = processService.getProcessInfo(processInstanceId);

        JSONArray actorListUser=new JSONArray();
        JSONArray actorListOrg=new JSONArray();
        JSONArray actorListRole=new JSONArray();
        // The attribute holds a JSON array of {type, actorList} objects. If a type appears twice,
        // the later entry replaces the earlier one, and unknown types are ignored.
        JSONArray objects = JSONArray.parseArray(actorForwarder);
        for (int i=0;i<objects.size();i++){
            String type = objects.getJSONObject(i).getString("type");
            if ("user".equals(type)) {
                actorListUser = objects.getJSONObject(i).getJSONArray("actorList");
            }else if ("org".equals(type)){
                actorListOrg= objects.getJSONObject(i).getJSONArray("actorList");
            }else if ("role".equals(type)){
                actorListRole = objects.getJSONObject(i).getJSONArray("actorList");
            }

        }
        //拿着人员信息分解用户的userid
        List<UserQueryVo> userQueryVos = copyUserId(actorListUser,actorListOrg,actorListRole);

        // Each resolved user gets its own row. All of these rows share taskId, business key,
        // process name, starter and start time, and differ only in the recipient.
        for (int i =0 ; i < userQueryVos.size();i++){
            UserQueryVo userQueryVo = userQueryVos.get(i);
            String copyUserId = userQueryVo.getUserId();
            String copyUserName = userQueryVo.getName();
            ProcessCopyMsg copyMsg = new ProcessCopyMsg();
            // The id is a 32-character hex string: a random UUID with its dashes removed.
            copyMsg.setId(UUID.randomUUID().toString().replaceAll("-",""));
            copyMsg.setTaskId(taskId);
            copyMsg.setProcessId(processInfo.getBusinessKey());
            copyMsg.setProcessName(processInfo.getProcessDefinitionName());
            copyMsg.setProcessInstanceId(processInstanceId);
            copyMsg.setProcessUserId(processUserId);
            copyMsg.setProcessUserName(processUserName);
            copyMsg.setStartTime(processInfo.getStartTime());//补充开始时间
            copyMsg.setCopyUserId(copyUserId);

            copyMsg.setCopyUserName(copyUserName);
            copyMsg.setCreateTime(new Date());
            copyMsg.setIsNew(1);
            // The mapper's isNew update for this instance and recipient runs before the new row
            // with isNew = 1 is inserted, so it cannot touch the row being added.
            processCopyMsgMapper.updateIsNew(processInstanceId, copyUserId);
            processCopyMsgMapper.insert(copyMsg);
        }
    }


    /**
     * Resolves the three actor lists to users. Direct users come first in input order, followed by
     * each org's members and then each role's members, each group fetched with its own remote
     * call.
     */
    public List<UserQueryVo> copyUserId(JSONArray actorListUser ,JSONArray actorListOrg,JSONArray actorListRole){

        //拿着人员、机构、角色信息分解出用户列表，机构和角色通过umsclient查询
        List<UserQueryVo> userIdList = new ArrayList<>();

        for(int i=0;i<actorListUser.size();i++) {
            JSONObject copyUser = actorListUser.getJSONObject(i);
            String copyUserId = copyUser.getString("userId");
            String copyUserName = copyUser.getString("name");
            UserQueryVo userQueryVo = new UserQueryVo();
            userQueryVo.setUserId(copyUserId);
            userQueryVo.setName(copyUserName);
            userIdList.add(userQueryVo);
        }

        //查询机构列表
        for (int i=0;i<actorListOrg.size();i++){
            // Only orgId is set on the query object, so the remote page query filters by
            // organisation alone; the role loop below does the same with roleId.
            JSONObject copyUser = actorListOrg.getJSONObject(i);
            String orgId = copyUser.getString("orgId");

            UserQueryVo userQueryVo = new UserQueryVo();
            userQueryVo.setOrgId(orgId);

            List<UserQueryVo> orgList=umsClientUserId(userQueryVo);
            userIdList.addAll(orgList);

        }

        for (int i=0;i<actorListRole.size();i++){

            JSONObject copyUser = actorListRole.getJSONObject(i);
            String roleId = copyUser.getString("roleId");

            UserQueryVo userQueryVo = new UserQueryVo();
            userQueryVo.setRoleId(roleId);

            List<UserQueryVo> roleList=umsClientUserId(userQueryVo);
            userIdList.addAll(roleList);

        }

        // An empty collection yields a fresh empty list. Otherwise distinct() drops equal objects,
        // and the TreeSet keyed on name keeps only the first user per name and sorts by name.
        // Example: (u1,"A"), (u2,"A"), (u3,"B") becomes [(u1,"A"), (u3,"B")], so two different
        // users sharing a name receive one copy.
        if (CollectionUtils.isEmpty(userIdList)){
            return new ArrayList<>();
        }
        //去重，同名用户只保留一个
        List<UserQueryVo> userList =userIdList.stream().distinct().collect(Collectors.collectingAndThen(Collectors.toCollection(() -> new TreeSet<>(Comparator.comparing(UserQueryVo :: getName))), ArrayList::new));


        return userList;
    }

//通过umsclient查询服务列表
    public List<UserQueryVo> umsClientUserId(UserQueryVo userQueryVo) {

        // The three trailing page arguments are passed as null.
        Result result = umsClient.page(userQueryVo,null,null,null);
        Object data = result.getData();
        if (data==null){
            return new ArrayList<>();
        }
        // The result data is converted to a JSONObject, and only its "list" field is read.
        JSONObject jsonObject = (JSONObject) JSON.toJSON(data);
        String listUserId = jsonObject.getString("list");

        // A null data field or an empty "list" both come back as an empty list, never null, which
        // lets callers addAll without a check.
        if(StringUtil.isEmpty(listUserId)){
            return new ArrayList<>();
        }
        List<UserQueryVo> list = JSON.parseArray(listUserId,UserQueryVo.class);

        return list;
    }
    
    /**
     * 分页列表
     */
    public PageInfo page(ProcessCopyMsgVo vo) {
        //分页查询数据
        Utils.checkPage(vo.getPageNum(), vo.getPageSize());
        // The mapper's page query runs with vo as its filter, after the page numbers have been
        // checked.
        List<ProcessCopyMsg> list = processCopyMsgMapper.page(vo);
        // Clears PageHelper's thread-bound paging state after the query, so it cannot carry over
        // to later queries on the same thread.
        PageHelper.clearPage();
        return new PageInfo(list);
    }

    /**
     * Modifies the given items in place. An item gets hasPress = 1 when at least one PressInfo row
     * has its process instance id; otherwise the field is left as it was.
     */
    public void setPressFlag(List<ProcessCopyMsg> list) {
        list.forEach(item -> {
            PressInfo pressInfo = new PressInfo();
            pressInfo.setProcessInstanceId(item.getProcessInstanceId());
            int i = pressInfoMapper.selectCount(pressInfo);
            if(i == 0){
                return ;
            }
            item.setHasPress(1);
        });
    }

    /**
     * Leaves copyMsgUsers unset when the task has no copy rows.
     */
    public void setCopyMsgUsers(HisTaskInfo hisTaskInfo) {
        String taskId = hisTaskInfo.getTaskId();
        ProcessCopyMsg processCopyMsg = new ProcessCopyMsg();
        processCopyMsg.setTaskId(taskId);
        List<ProcessCopyMsg> select = processCopyMsgMapper.select(processCopyMsg);
        if(select.isEmpty()){
            return ;
        }
        // Names are joined with a full-width comma, and the last character is cut off. Example: A
        // and B first build "A，B，", which becomes "A，B".
        StringBuffer copyMsgUsers = new StringBuffer();
        select.forEach(item -> {
            copyMsgUsers.append(item.getCopyUserName() + "，");
        });
        hisTaskInfo.setCopyMsgUsers(copyMsgUsers.substring(0,copyMsgUsers.length()-1));
    }


    /**
     * Returns recipient ids without writing anything. Status "1" looks at the first next task
     * definition, and status "2" at the task's own definition.
     */
    public List<String> globalCopyUserId(Task task,String status) {

        List<String> userIdCopyList = new ArrayList<>();
        String key = "";
        if ("1".equals(status)){

            List<TaskDefinition> taskDefinitionlist = null;
            taskDefinitionlist = processService.getNextDefinitions(task.getId(),new HashMap<>());

            if (taskDefinitionlist ==null || taskDefinitionlist.size()<1){
                // This returns null rather than an empty list when there is no next definition, so
                // callers must tell the two apart.
                return null;
            }
            key= taskDefinitionlist.get(0).getKey();
        }else if ("2".equals(status)){
            key = task.getTaskDefinitionKey();
        }

        // Any status other than "1" or "2" leaves key empty and also ends with null.
        if(StringUtil.isEmpty(key)){
            return null;
        }

        // The copy config is looked up by the chosen definition key, not necessarily the current
        // task's node.
        ModelElementInstance actorForwarderInstance =
                processService.getCopyBpmnByTask(task,"actorForwarder",key);

        //判断是否进行抄送，null则表示没有配置抄送
        if(actorForwarderInstance ==null){
            // A node without copy config, or with an empty value, returns an empty list instead of
            // null.
            return userIdCopyList;
        }



        String actorForwarder = actorForwarderInstance.getAttributeValue("value");

        if (StringUtil.isEmpty(actorForwarder)){
            return new ArrayList<>();
        }

        JSONArray actorListUser=new JSONArray();
        JSONArray actorListOrg=new JSONArray();
        JSONArray actorListRole=new JSONArray();
        // The value is parsed the same way as in copyMsgProcess.
        JSONArray objects = JSONArray.parseArray(actorForwarder);
        for (int i=0;i<objects.size();i++){
            String type = objects.getJSONObject(i).getString("type");
            if ("user".equals(type)) {
                actorListUser = objects.getJSONObject(i).getJSONArray("actorList");
            }else if ("org".equals(type)){
                actorListOrg= objects.getJSONObject(i).getJSONArray("actorList");
            }else if ("role".equals(type)){
                actorListRole = objects.getJSONObject(i).getJSONArray("actorList");
            }

        }
        //拿着人员信息分解用户的userid
        List<UserQueryVo> userQueryVoList = copyUserId(actorListUser,actorListOrg,actorListRole);


        // After deduplication by name, there is one id per user.
        for (int i =0 ; i < userQueryVoList.size();i++){
            UserQueryVo userQueryVo = userQueryVoList.get(i);
            String copyUserId = userQueryVo.getUserId();
            userIdCopyList.add(copyUserId);
        }


        return  userIdCopyList;
    }
}
