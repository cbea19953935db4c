/*
 * Static helpers for approval processing. They escape LIKE wildcards in search text, pack a
 * Camunda execution's identifiers and variables into a fastjson JSONObject, and copy an ArrayList
 * into a new list.
 */
package com.fenrolor.adsp.ability.approval.common.util;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.camunda.bpm.engine.delegate.DelegateExecution;
import org.camunda.bpm.engine.delegate.DelegateTask;

public class EscapeUtil {
    /***
     * 把字符串中的如下符号进行转义，防止sql注入 待转义符号： ' _ % ( ) \
     */
    public static String likeEscape(String str) {
        if (str == null || "".equals(str))
            return str;
        // Prefixes each ( ' % _ \ ) character with a backslash, since $0 in the replacement is the
        // matched character. For example, 50%_a becomes 50\%\_a, while null and "" are returned
        // unchanged.
        str = str.replaceAll("[('%_\\\\)]", "\\\\$0");
        return str;
    }

    /**
     * 测试
     */
    public static void main(String[] args) {
        String str = "abc'%_\\d";
        System.out.println("转义前：" + str);
        System.out.println("转义后：" + likeEscape(str));
        System.out.println("无转义：" + likeEscape("abcd"));
    }

    /**
     * Builds a JSON snapshot of the execution, stamped with the time of this call formatted as
     * yyyy-MM-dd HH:mm:ss.
     */
    public static JSONObject approvalExecution(DelegateExecution execution) {
        String processDefinitionKey = execution.getProcessDefinitionId();
        String processInstanceId = execution.getProcessInstanceId();
        String taskId = execution.getId();
        String activityId = execution.getCurrentActivityId();
        String eventType = execution.getEventName();
        // 获取时间
        String currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        // Converts process variables to strings with toString, and an absent or null variable
        // leaves a null entry. The parameterValue entry carries the value of the parameterName
        // variable.
        Object assignee1 = execution.getVariable("assignee");
        String assignee = assignee1 == null ? null : assignee1.toString();
        Object parameterName = execution.getVariable("parameterName");
        String parameterValue = parameterName == null ? null : parameterName.toString();
        Map<String, Object> map = new HashMap<>();
        map.put("processDefinitionKey", processDefinitionKey);
        map.put("processInstanceId", processInstanceId);
        map.put("taskId", taskId);
        map.put("activityId", activityId);
        map.put("processInstanceId", processInstanceId);
        map.put("eventType", eventType);
        map.put("parameterValue", parameterValue);
        map.put("assignee",assignee);
        map.put("currentTime",currentTime);
        JSONObject jsonObject = new JSONObject(map);
        return jsonObject;
    }

    public static JSONObject approvalTask(DelegateTask delegateTask) {

        JSONObject jsonObject = new JSONObject();
        return jsonObject;
    }

    /**
     * Copies the elements only when obj is an ArrayList or one of its subclasses. Any other type,
     * including other List implementations or null, returns null.
     */
    public static List<Object> objToList(Object obj) {
        List<Object> list = new ArrayList<>();
        if (obj instanceof java.util.ArrayList<?>) {
            for (Object o : (List<?>) obj) {
                list.add(o);
            }
            return list;
        }
        return null;
    }
}
