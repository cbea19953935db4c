package com.fenrolor.adsp.sdk.project.entity;

import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 前端子应用属性; its id is the front sub app's id.
 */
@Data
@Table(name = "lc_front_app_attribute")
public class FrontAppAttribute {

    /**
     * The id is the front sub app's own id, so each sub app has at most one attribute row.
     */
    @Id
    private String id;

    /** 微信应用id */
    private String wxAppId;

    /** 应用禁用标志 */
    private Integer appDisableFlag;

    private Integer delFlag;
}
