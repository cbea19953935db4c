/*
 * Carries one dashboard's data: ids, names, status, owner and editor, template and share flags as
 * strings, audit dates, and configuration both as plain strings and as fastjson objects; Lombok
 * @Data supplies the accessors.
 */
package com.fenrolor.adsp.common.vo.dataviewserver;

import com.fenrolor.common.vo.PageVO;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Date;

import lombok.Data;

@Data
public class DashboardVo extends PageVO {
    private String dashboardId;
    private String dashboardName;
    private String dashboardCode;
    private String status;
    private String createUserName;
    private String createUserId;
    private String updateUserName;
    private String updateUserId;
    private String bgimgId;
    private String projectId;
    private String styleConfig;
    private String mapConfig;
    private Date createTime;
    private Date updateTime;
    private String panelList;
    private String isTemplate;
    private String description;
    private String projectName;
    private String templateTags;
    private String imgMode;
    private String share;
    private String thumbnail;
    private String groupId;
    private JSONObject config;//仪表盘的配置信息
    private JSONArray coms;//面板
    private JSONObject variables;
}
