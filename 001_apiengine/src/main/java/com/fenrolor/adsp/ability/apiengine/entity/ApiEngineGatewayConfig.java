package com.fenrolor.adsp.ability.apiengine.entity;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Date;

import lombok.Data;

/**
 * A gateway route (table api_engine_gateway_config): a published API's route (type 0 custom, 1
 * self-coded, 2 third party) or, with category 1, a backend service's base route.
 */
@Data
public class ApiEngineGatewayConfig {

    /**
     * Ids go to JSON as strings because Long values can exceed what JavaScript numbers hold
     * exactly.
     */
    @JsonFormat(shape = JsonFormat.Shape.STRING)
    private Long id;

    @JsonFormat(shape = JsonFormat.Shape.STRING)
    private Long apiId;

    private String routeId;

    private String routeUri;

    private String routePredicates;

    private String routeFilters;

    /**
     * Holds an ApiTypeEnum code: 0, 1 or 2.
     */
    private Byte type;

    private Byte category;

    private String serverSubAppCode;

    private String contextPath;

    private Byte enableFlag;

    private Byte delFlag;

    private String createBy;

    private Date createTime;

    private String updateBy;

    private Date updateTime;
}
