package com.fenrolor.adsp.common.common.data;

import lombok.Data;

/**
 * The user a request is made for, as the gateway passes it in the request headers.
 */
@Data
public class LoginUser {

    /**
     * Every field is kept as a String, as header values arrive; none is parsed here.
     */
    private String userId;

    private String name;

    private String userName;

    private String projectId;

    private String orgId;

    private String clientId;

    private String tenantId;
}
