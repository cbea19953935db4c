package com.fenrolor.adsp.common.vo.apiserver;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * An API group of the API engine, with the query fields of its list and the group's APIs.
 */
@Data
public class ApiGroupIdVo {

    /**
     * Sent as a string, unlike ids below.
     */
    @JsonFormat(shape = JsonFormat.Shape.STRING)
    private Long id;

    /**
     * Each id in this list goes out as a JSON number, because the string shape applies only to id.
     */
    private List<Long> ids;

    private String projectId;

    private String groupName;

    private String groupCode;

    private String systemId;

    private String createId;

    private String updateId;

    private Integer delFlag;

    private Date createTime;

    private Date updateTime;

    private String state;

    private String requestMethod;

    private Byte status;

    private String apiName;

    private List<ApiEngineApisVo> children;
}
