/*
 * One next node by key, with its handler list and a current handler name.
 */
package com.fenrolor.adsp.common.vo.approval.date;

import java.util.List;

import lombok.Data;

/**
 * 下一节点及其办理人
 */
@Data
public class TaskOrgInfo {
    private String key;
    private List<String> userList;
    private String currentNodeUserName;
}
