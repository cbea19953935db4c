package com.fenrolor.adsp.common.vo.project;

import lombok.Data;

/**
 * Query of an app's agreements.
 */
@Data
public class LcAppAgreementVo {

    /**
     * The only query field; agreements are looked up by app id.
     */
    private String appId;
}
