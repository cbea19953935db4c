/*
 * Carries one row of an API's parameter table, with Lombok generating its accessors; childList
 * lets parameters hold other ApiEngineParameter objects, so a parameter can be given a tree of
 * children.
 */
package com.fenrolor.adsp.ability.apiengine.entity;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * A parameter of an API (table api_engine_parameter): parameterType 0 in, 1 out, 2 sort; position
 * 0 url, 1 body, 2 header, 3 path, 4 out; top-level parameters have parentId 0.
 */
@Data
public class ApiEngineParameter {

    /**
     * Written to JSON as a string, like apiId and parentId below, so a client that reads numbers
     * as doubles keeps every digit of the Long.
     */
    @JsonFormat(shape = JsonFormat.Shape.STRING)
    private Long id;

    @JsonFormat(shape = JsonFormat.Shape.STRING)
    private Long apiId;

    @JsonFormat(shape = JsonFormat.Shape.STRING)
    private Long parentId;

    private Long recursionId;

    private Byte parameterType;

    private Integer position;

    private String keyName;

    private String fieldName;

    private String tableFieldName;

    private String fieldType;

    private Integer fieldLength;

    private Byte fieldCanNull;

    private String fieldValue;

    private Byte primaryFlag;

    private Integer mustFlag;

    private String tokenFlag;

    private String orderType;

    private Integer orderNum;

    private String modelFileId;

    private Byte enableFlag;

    private Byte delFlag;

    private String createBy;

    private Date createTime;

    private String updateBy;

    private Date updateTime;

    /**
     * Children of this parameter; the class never sets it, so it stays null until code fills it.
     */
    private List<ApiEngineParameter> childList;

    private String ids;
}
