package com.fenrolor.adsp.sdk.project.entity;

import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 应用协议: an agreement a front app shows its users.
 */
@Data
@Table(name = "lc_app_agreement")
public class LcAppAgreement {

    /**
     * A separate id from appId, so rows are not keyed by the app.
     */
    @Id
    private String id;

    /** 前端子应用id */
    private String appId;

    private String agreementName;

    private String agreementContent;
}
