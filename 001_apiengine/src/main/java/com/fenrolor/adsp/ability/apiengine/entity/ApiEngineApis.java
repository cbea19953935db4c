/*
 * Holds one API definition record as a Lombok @Data bean, so getters, setters, equals, hashCode
 * and toString are generated from the fields. It implements Serializable, marks neqOperationType
 * and systemApiNum as @Transient so persistence mapping skips them, and has Jackson write id and
 * groupId as JSON strings.
 */
package com.fenrolor.adsp.ability.apiengine.entity;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Transient;

import lombok.Data;

@Data
public class ApiEngineApis implements Serializable {
    /**
     * Jackson writes this Long as a string, so 123 becomes "123". This keeps every digit for JSON
     * readers that parse numbers as doubles, where values above 2^53 would round.
     */
    @JsonFormat(shape = JsonFormat.Shape.STRING)
    private Long id;

    private String apiUri;

    private String outApiUri;

    private Byte operationType;

    /**
     * 不等于操作类型
     */
    @Transient
    private Byte neqOperationType;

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

    private String dynamicSql;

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
    /**
     * 鉴权码
     */
    private String authenticationCode;

    /**
     * api入参，0代表json格式，1代表表单形式
     */
    private Integer inDataFormat;

    /**
     * api出参，0代表json格式，1代表表单形式
     */
    private Integer outDataFormat;

    /**
     * 转换规则
     */
    private Long ruleId;

    /**
     * 转换规则类型
     */
    private Integer ruleOrigin;

    /**
     * Api 使用来源,0:自定义 1:Sql向导生成 2:扫描生成 3:接入任务生成
     */
    private Long apiUse;

    /**
     * Fixed Java serialization version. If it changes, instances serialized earlier fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;


    /**
     * 数据接口下的api数量
     */
    @Transient
    private Integer systemApiNum;
    /**
     * api分组id
     */
    @JsonFormat(shape = JsonFormat.Shape.STRING)
    private Long groupId;
    /**
     * API加密控制 0 GET参数加密验证  1 Body参数加密验证 2 无加密验证
     */
    private String encryFlag;

    /**
     * 0: 历史APi，允许发布  1: 新配置Api，不允许发布
     */
    private Byte deployFlag;
}
