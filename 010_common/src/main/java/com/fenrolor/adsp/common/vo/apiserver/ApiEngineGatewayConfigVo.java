package com.fenrolor.adsp.common.vo.apiserver;

import lombok.Data;

/**
 * A backend service whose gateway route the API engine adds or removes.
 */
@Data
public class ApiEngineGatewayConfigVo {

    private String serverSubAppCode;

    private String applicationName;

    private String contextPath;
}
