/*
 * Bean of one API definition: its URIs, type and status codes, datasource, model, rule, group and
 * server details, and audit users and times. Besides the single id it carries an ids list, and
 * group and server names beside groupId.
 */
package com.fenrolor.adsp.common.vo.apiserver;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * An API definition of the API engine as its clients see it, with the query and paging fields of
 * its lists.
 */
@Data
public class ApiEngineApisVo {

    /**
     * Written as a JSON string so values past 2^53 reach JavaScript clients intact; ruleId and
     * groupId do the same, while apiUse, also a Long, stays a number.
     */
    @JsonFormat(shape = JsonFormat.Shape.STRING)
    private Long id;

    private String apiUri;

    private String outApiUri;

    /**
     * Codes kept as Byte, so each value must fit in -128 to 127.
     */
    private Byte operationType;

    private Byte status;

    private Byte apiType;

    private String apiName;

    private String projectId;

    private Byte pathParamterFlag;

    private String dataSourceId;

    private String modelId;

    private String requestProtocol;

    private String requestMethod;

    private String description;

    private Date createTime;

    private Date issueTime;

    private Date downlineTime;

    private Date updatedTime;

    private String createdBy;

    private String updatedBy;

    private Byte delFlag;

    private String issueBy;

    private String downlineBy;

    private String createUserId;

    private String issueUserId;

    private String downlineUserId;

    private String updatedUserId;

    private String frontSubAppCode;

    private Byte apiCatehory;

    private String thirdApiUri;

    private String systemId;

    private String authenticationCode;

    private Integer inDataFormat;

    private Integer outDataFormat;

    @JsonFormat(shape = JsonFormat.Shape.STRING)
    private Long ruleId;

    private Integer ruleOrigin;

    private Long apiUse;

    @JsonFormat(shape = JsonFormat.Shape.STRING)
    private Long groupId;

    private String encryFlag;

    private Byte deployFlag;

    /**
     * Already strings, so they need no JsonFormat to keep precision.
     */
    private List<String> ids;

    private String groupName;

    private String groupCode;

    private String serverName;

    private String setstate;

    private Integer apiOwnerType;

    private String portContextPath;

    private String portServiceName;

    private Integer pageNum;

    private Integer pageSize;
}
