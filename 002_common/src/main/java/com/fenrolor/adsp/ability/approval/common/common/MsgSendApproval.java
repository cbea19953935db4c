/*
 * Publishes approval-flow notifications through the event center and records each send against its
 * task. manualTransmission checks the config, turns the reminder methods into event type codes
 * with eventTypeCode, and fills a JSON payload, using umsUserIds to resolve the initiator's
 * display name when needed. Then, for each code, it publishes the event on greenChanel and calls
 * taskByMsgSend. The GlobalConfig passed in is shared across that loop: its typeCode is
 * overwritten for each code before being copied into a TaskMsgSend row.
 */
package com.fenrolor.adsp.ability.approval.common.common;

import com.fenrolor.adsp.ability.approval.common.entity.GlobalConfig;
import com.fenrolor.adsp.ability.approval.common.entity.TaskMsgSend;
import com.fenrolor.adsp.ability.approval.common.mapper.mysql.TaskMsgSendMapper;
import com.fenrolor.adsp.ability.approval.common.service.ProcessMetaService;
import com.fenrolor.adsp.ability.approval.common.service.ProcessService;
import com.fenrolor.adsp.ability.approval.common.service.UmsService;
import com.fenrolor.adsp.ability.eventcenter.bus.GreenChanel;
import com.fenrolor.adsp.common.utils.Utils;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * @Description 调用事件中心进行发送钉钉消息接口
 **/
@Component
public class MsgSendApproval {

    private static final Logger log = LoggerFactory.getLogger(MsgSendApproval.class);

    @Autowired
    GreenChanel greenChanel;

    @Autowired
    ProcessService processService;

    @Autowired
    ProcessMetaService processMetaService;

    /**
     * Persists one TaskMsgSend row per event code that is sent.
     */
    @Resource
    TaskMsgSendMapper taskMsgSendMapper;

    /**
     * Resolves a user ID to a display name for umsUserIds.
     */
    @Resource
    private UmsService umsService;

    /**
     * 方法1 封装事件参数，手动调用事件中心发消息
     *
     * @param globalConfig 消息发送配置
     */
    public void manualTransmission(GlobalConfig globalConfig) {

        // Both the recipient list and the reminder methods must be non-empty; otherwise nothing is
        // sent or recorded and only an error is logged.
        if (globalConfig.getUmsUserList() == null || globalConfig.getUmsUserList().size() < 1
                || globalConfig.getReminderMethod() == null || globalConfig.getReminderMethod().size() < 1) {
            log.error("审批流触犯类型：{}，触发封装参数有误！", globalConfig.getOperationType());
            return;
        }
        List<String> list = eventTypeCode(globalConfig.getType(), globalConfig.getReminderMethod());
        // Empty when every reminder method is something other than "0" or "1", for example ["2"],
        // so there is no event to publish.
        if (CollectionUtils.isEmpty(list)) {
            log.error("审批流---调用事件中心进行发送消息---事件类型code生成有误！");
            return;
        }
        //发送钉钉消息模板
        JSONObject jsonObject = new JSONObject();
        // The same payload object is sent for every event code; it carries the recipients and the
        // process name, and adds the sender name only for the initiator type.
        jsonObject.put("umsUserIdList", globalConfig.getUmsUserList());
        jsonObject.put("processName", globalConfig.getProcessName());
        // Only the "initiator" type gets currentNodeUserName; a non-empty name from the config is
        // used as is, otherwise the names are looked up from the recipient IDs.
        if ("initiator".equals(globalConfig.getType())) {
            //发起者名字
            String umsName = umsUserIds(globalConfig.getCurrentNodeUserName(), globalConfig.getUmsUserList());
            jsonObject.put("currentNodeUserName", umsName);
        }
        log.info("流程ID：{}，流程名称：{}，任务ID：{}，审批流消息发送信息：{}", globalConfig.getProcessManagerId(), globalConfig.getProcessName(),
                globalConfig.getTaskId(), jsonObject);
        // Each code is handled in this order: publish first, then stamp the code on the config,
        // then record it, so each TaskMsgSend row carries the code just sent; after the loop the
        // config keeps the last code.
        list.forEach(data -> {
            greenChanel.sendEventData(data, jsonObject, "发布者-APPROVAL-审批流");
            globalConfig.setTypeCode(data);
            taskByMsgSend(globalConfig);
        });
    }

    /**
     * 根据用户ID获取用户名称，以逗号拼接；已传入名称时直接返回
     */
    public String umsUserIds(String currentNodeUserName, List<String> umsUserList) {
        // A supplied name wins and no lookup is made.
        if (!StringUtils.isEmpty(currentNodeUserName)) {
            return currentNodeUserName;
        }
        String umsName = "";
        // Appends each looked-up name followed by a comma, so IDs [a, b] that name X and Y give
        // "X,Y,".
        for (int i = 0; i < umsUserList.size(); i++) {
            umsName += umsService.getNameByUserId(umsUserList.get(i)) + ",";
        }
        // Drops the trailing comma, giving "X,Y"; an empty ID list leaves the empty string as it
        // is.
        if (!StringUtils.isEmpty(umsName)) {
            umsName = umsName.substring(0, umsName.length() - 1);
        }
        return umsName;
    }


    /**
     * 记录任务的消息发送信息
     */
    public void taskByMsgSend(GlobalConfig globalConfig) {
        // Sends without a task ID are not recorded.
        if (StringUtils.isEmpty(globalConfig.getTaskId())) {
            return;
        }
        TaskMsgSend taskMsgSend = new TaskMsgSend();
        // Copies the same-named properties, including the typeCode set by the caller's loop; the
        // create time, status and a fresh UUID id are then set on the row.
        BeanUtils.copyProperties(globalConfig, taskMsgSend);
        taskMsgSend.setCreateTime(new Date());
        taskMsgSend.setStatus(globalConfig.getStatus());
        taskMsgSend.setId(Utils.getUUID());
        // insertSelective writes only the non-null fields, leaving null columns to their database
        // defaults.
        taskMsgSendMapper.insertSelective(taskMsgSend);
    }


    /**
     * 根据方式和类型生成事件类型code
     *
     * @param typeCode       触发类型
     * @param reminderMethod 提醒方式：微信（0）或者钉钉（1）
     */
    public List<String> eventTypeCode(String typeCode, List<String> reminderMethod) {
        // Each method maps to one code in input order: "1" gives the _Nailing suffix, "0" gives
        // _WeChat, and anything else is skipped. Duplicates yield duplicate codes, and each one is
        // published. For example, type "initiator" with ["1","0"] gives
        // [approval_initiator_Nailing, approval_initiator_WeChat].
        List<String> list = new ArrayList<>();
        reminderMethod.forEach(data -> {
            if ("1".equals(data)) {
                list.add("approval_" + typeCode + "_Nailing");
            } else if ("0".equals(data)) {
                list.add("approval_" + typeCode + "_WeChat");
            }
        });
        return list;
    }


    /**
     * Standalone demo that passes a sample BPMN XML string to fastjson's parseObject and prints
     * what it returns. The sample holds a start event, two chained multi-instance user tasks and
     * an end event, with their diagram layout.
     */
    public static void main(String[] args) {
        String msg = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                "<bpmn:definitions xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:bpmn=\"http://www.omg.org/spec/BPMN/20100524/MODEL\" xmlns:bpmndi=\"http://www.omg.org/spec/BPMN/20100524/DI\" xmlns:dc=\"http://www.omg.org/spec/DD/20100524/DC\" xmlns:camunda=\"http://camunda.org/schema/1.0/bpmn\" xmlns:di=\"http://www.omg.org/spec/DD/20100524/DI\" id=\"Definitions_Process_0ouwokl\" targetNamespace=\"http://bpmn.io/schema/bpmn\">\n" +
                "  <bpmn:process id=\"Process_0ouwokl\" name=\"可乐--\" isExecutable=\"true\">\n" +
                "    <bpmn:startEvent id=\"StartEvent_sk7dk34d\">\n" +
                "      <bpmn:outgoing>Flow_03afue2</bpmn:outgoing>\n" +
                "    </bpmn:startEvent>\n" +
                "    <bpmn:userTask id=\"Activity_0ioqc7n\" camunda:assignee=\"${assignee}\">\n" +
                "      <bpmn:extensionElements>\n" +
                "        <camunda:hbdProperty name=\"isFirst\" value=\"1\" alias=\"是\" />\n" +
                "      </bpmn:extensionElements>\n" +
                "      <bpmn:incoming>Flow_03afue2</bpmn:incoming>\n" +
                "      <bpmn:outgoing>Flow_1919wkv</bpmn:outgoing>\n" +
                "      <bpmn:multiInstanceLoopCharacteristics camunda:collection=\"assigneeList_Activity_0ioqc7n\" camunda:elementVariable=\"assignee\" />\n" +
                "    </bpmn:userTask>\n" +
                "    <bpmn:sequenceFlow id=\"Flow_03afue2\" sourceRef=\"StartEvent_sk7dk34d\" targetRef=\"Activity_0ioqc7n\" />\n" +
                "    <bpmn:userTask id=\"Activity_1so76bs\" camunda:assignee=\"${assignee}\">\n" +
                "      <bpmn:extensionElements>\n" +
                "        <camunda:hbdProperty name=\"actorForwarder\" value=\"[{&#34;type&#34;:&#34;user&#34;,&#34;actorList&#34;:[{&#34;userId&#34;:&#34;8e46c1a63d084125bca25758e4e5959c&#34;,&#34;name&#34;:&#34;张三&#34;,&#34;orgId&#34;:&#34;865998b4e33c470f992a4db8337c3e47&#34;,&#34;orgName&#34;:&#34;研发部&#34;}]}]\" alias=\"用户: 研发部 - 张三; \" checkForwarder=\"true\" />\n" +
                "      </bpmn:extensionElements>\n" +
                "      <bpmn:incoming>Flow_1919wkv</bpmn:incoming>\n" +
                "      <bpmn:outgoing>Flow_1r2vbff</bpmn:outgoing>\n" +
                "      <bpmn:multiInstanceLoopCharacteristics camunda:collection=\"assigneeList_Activity_1so76bs\" camunda:elementVariable=\"assignee\" />\n" +
                "    </bpmn:userTask>\n" +
                "    <bpmn:sequenceFlow id=\"Flow_1919wkv\" sourceRef=\"Activity_0ioqc7n\" targetRef=\"Activity_1so76bs\" />\n" +
                "    <bpmn:endEvent id=\"Event_0vcknlf\">\n" +
                "      <bpmn:incoming>Flow_1r2vbff</bpmn:incoming>\n" +
                "    </bpmn:endEvent>\n" +
                "    <bpmn:sequenceFlow id=\"Flow_1r2vbff\" sourceRef=\"Activity_1so76bs\" targetRef=\"Event_0vcknlf\" />\n" +
                "  </bpmn:process>\n" +
                "  <bpmndi:BPMNDiagram id=\"BPMNDiagram_1\">\n" +
                "    <bpmndi:BPMNPlane id=\"BPMNPlane_1\" bpmnElement=\"Process_0ouwokl\">\n" +
                "      <bpmndi:BPMNShape id=\"BPMNShape_1\" bpmnElement=\"StartEvent_sk7dk34d\">\n" +
                "        <dc:Bounds x=\"-418\" y=\"-38\" width=\"36\" height=\"36\" />\n" +
                "      </bpmndi:BPMNShape>\n" +
                "      <bpmndi:BPMNShape id=\"Activity_0ioqc7n_di\" bpmnElement=\"Activity_0ioqc7n\">\n" +
                "        <dc:Bounds x=\"-330\" y=\"-60\" width=\"100\" height=\"80\" />\n" +
                "      </bpmndi:BPMNShape>\n" +
                "      <bpmndi:BPMNShape id=\"Activity_1so76bs_di\" bpmnElement=\"Activity_1so76bs\">\n" +
                "        <dc:Bounds x=\"-170\" y=\"-60\" width=\"100\" height=\"80\" />\n" +
                "      </bpmndi:BPMNShape>\n" +
                "      <bpmndi:BPMNShape id=\"Event_0vcknlf_di\" bpmnElement=\"Event_0vcknlf\">\n" +
                "        <dc:Bounds x=\"-8\" y=\"-38\" width=\"36\" height=\"36\" />\n" +
                "      </bpmndi:BPMNShape>\n" +
                "      <bpmndi:BPMNEdge id=\"Flow_03afue2_di\" bpmnElement=\"Flow_03afue2\">\n" +
                "        <di:waypoint x=\"-382\" y=\"-20\" />\n" +
                "        <di:waypoint x=\"-330\" y=\"-20\" />\n" +
                "      </bpmndi:BPMNEdge>\n" +
                "      <bpmndi:BPMNEdge id=\"Flow_1919wkv_di\" bpmnElement=\"Flow_1919wkv\">\n" +
                "        <di:waypoint x=\"-230\" y=\"-20\" />\n" +
                "        <di:waypoint x=\"-170\" y=\"-20\" />\n" +
                "      </bpmndi:BPMNEdge>\n" +
                "      <bpmndi:BPMNEdge id=\"Flow_1r2vbff_di\" bpmnElement=\"Flow_1r2vbff\">\n" +
                "        <di:waypoint x=\"-70\" y=\"-20\" />\n" +
                "        <di:waypoint x=\"-8\" y=\"-20\" />\n" +
                "      </bpmndi:BPMNEdge>\n" +
                "    </bpmndi:BPMNPlane>\n" +
                "  </bpmndi:BPMNDiagram>\n" +
                "</bpmn:definitions>\n";
        JSONObject jsonObject1 = JSONObject.parseObject(msg);
        System.out.println(jsonObject1);
    }
}
