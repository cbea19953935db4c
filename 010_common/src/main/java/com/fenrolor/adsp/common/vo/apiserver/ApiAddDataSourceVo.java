/*
 * Holds the fields for adding or updating an API data source: identifiers, input and output
 * parameters, format codes, analysis SQL and its parts, user details, rule and deployment
 * settings. Lombok's @Data generates accessors, equals, hashCode and toString, and Jackson uses
 * them to bind JSON.
 */
package com.fenrolor.adsp.common.vo.apiserver;

import com.fenrolor.adsp.common.vo.apiserver.data.ApiAnaiyze;
import com.fenrolor.adsp.common.vo.apiserver.data.ApiEngineParameter;
import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Date;
import java.util.List;

import lombok.Data;

@Data
public class ApiAddDataSourceVo {
    private String dataSourceId;
    private String modelId;
    private Integer operationType;
    private List<ApiEngineParameter> inParameter;
    private List<ApiEngineParameter> outParameter;
    private String apiName;
    private String projectId;
    private String projectCode;

    private Integer inDataFormat;
    private Integer outDataFormat;
    private String description;
    private String analyzeSql;
    private List<ApiAnaiyze> analyzeList;

    private String userId;
    private String name;
    private String userName;

    private String frontSubAppCode;

    private String modelTableName;

    private String apiId;
    /**
     * Written to JSON as a string, so values above 2^53 stay exact when a JavaScript client parses
     * them; ruleId and apiUse do the same.
     */
    @JsonFormat(shape = JsonFormat.Shape.STRING)
    private Long id;
    private String apiUri;
    private String requestProtocol;
    private String requestMethod;
    private String updatedBy;
    private String updatedUserId;
    private String pathParamterFlag;
    private Date updatedTime;
    private Byte status;
    private Byte apiType;
    @JsonFormat(shape = JsonFormat.Shape.STRING)
    private Long ruleId;
    private Integer ruleOrigin;

    private String thirdApiUri;
    private String systemId;
    private String authenticationCode;

    /**
     * These split input parameters by location, alongside the untyped inParameter list; nothing in
     * this class keeps the two in step.
     */
    private List<ApiEngineParameter> inHeaderParameter;
    private List<ApiEngineParameter> inBodyParameter;
    private List<ApiEngineParameter> inUrlParameter;

    private List<ApiEngineParameter> outHeaderParameter;
    private List<ApiEngineParameter> outBodyParameter;

    @JsonFormat(shape = JsonFormat.Shape.STRING)
    private Long apiUse;
    private List<String> ids;

    /**
     * 资源分组
     */
    private Long groupId;

    /**
     * 是否部署
     */
    private Byte deployFlag;

    /**
     * Unlike id, ruleId and apiUse, this and groupId have no string format, so they serialize as
     * JSON numbers.
     */
    private Long deployGroupId;
}
