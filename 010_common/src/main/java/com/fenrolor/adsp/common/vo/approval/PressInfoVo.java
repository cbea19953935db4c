/*
 * Reminder request: the reminder text, the reminded users as JSON objects, one task id or several,
 * the process instance and the sender.
 */
package com.fenrolor.adsp.common.vo.approval;

import com.alibaba.fastjson.JSONObject;
import java.util.List;

import lombok.Data;

/**
 * 催办的请求参数
 */
@Data
public class PressInfoVo {
    private List<JSONObject> pressUser;
    private String pressInfo;
    private List<String> taskIds;
    private String taskId;
    private String processInstanceId;
    private String createUserId;
    private String createUserName;
}
