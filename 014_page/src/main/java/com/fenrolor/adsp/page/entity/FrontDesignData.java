/*
 * Maps a row of lc_front_design_data, a named design tied to a project and tenant, with audit
 * fields and its content stored as JSON text in design_data. Lombok's @Data supplies the
 * accessors, and the controller calls changeJsonToObject after loading the row to fill
 * designDataJson from that text.
 */
package com.fenrolor.adsp.page.entity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

import org.apache.commons.lang3.StringUtils;

@Data
@Table(name = "lc_front_design_data")
public class FrontDesignData {

    @Id
    private String id;

    @Column(name = "project_id")
    private String projectId;

    @Column(name = "design_name")
    private String designName;

    @Column(name = "design_code")
    private String designCode;

    @Column(name = "del_flag")
    private Integer delFlag;

    private Integer status;

    @Column(name = "tenant_id")
    private String tenantId;

    @Column(name = "create_user_id")
    private String createUserId;

    @Column(name = "create_user_name")
    private String createUserName;

    @Column(name = "create_time")
    private Date createTime;

    @Column(name = "update_user_id")
    private String updateUserId;

    @Column(name = "update_user_name")
    private String updateUserName;

    @Column(name = "update_time")
    private Date updateTime;

    @Column(name = "design_desc")
    private String designDesc;

    @Column(name = "design_type")
    private Integer designType;

    /**
     * Declared as Object so it can hold the fastjson JSONObject that changeJsonToObject builds
     * from designData.
     */
    @Column(name = "design_data_json")
    private Object designDataJson;

    @Column(name = "design_data")
    private String designData;

    @Column(name = "category")
    private Integer category;

    /**
     * Leaves designDataJson as it was when designData is null or empty. Otherwise it parses the
     * text with fastjson, and malformed text makes parseObject throw to the caller.
     */
    public void changeJsonToObject() {
        if(StringUtils.isNotEmpty(designData)) {
            JSONObject jsonObject = JSON.parseObject(designData);
            this.designDataJson = jsonObject;
        }
    }
}
