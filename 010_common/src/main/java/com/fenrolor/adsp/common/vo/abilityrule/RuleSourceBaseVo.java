/*
 * Holds one data source record for rule handling, with Lombok generating getters, setters, equals,
 * hashCode and toString, and inherits the members of PageVO. It can nest further sources and
 * carries parameter children and an attached rule object.
 */
package com.fenrolor.adsp.common.vo.abilityrule;

import com.fenrolor.common.vo.PageVO;
import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Date;
import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * 数据源的出参实体
 *
 */
@Data
public class RuleSourceBaseVo extends PageVO {

    /**
     * Written to JSON as a string so clients that read JSON numbers as doubles keep every digit of
     * large ids.
     */
    @JsonFormat(shape = JsonFormat.Shape.STRING)
    private Long id;

    /**
     * Unlike id, these ids are written as JSON numbers.
     */
    private List<Long> ids;

    private Long chainId;

    private String sourceName;

    private String sourceTitle;

    private Integer sourceCategory;

    private Integer sourceType;

    private String scopeType;

    private String projectId;

    private String ruleName;

    private String packageId;

    private String createId;

    private String updateId;

    private String createName;

    private String updateName;

    private Date createTime;

    private Date updateTime;

    private Integer delFlag;

    private String parameterId;

    private String parameterParentId;

    private List<Map<String, Object>> fields;

    /**
     * Lombok's equals, hashCode and toString recurse into this list, so the nesting must not form
     * a cycle.
     */
    private List<RuleSourceBaseVo> nested;

    /**
     * 对象id
     */
    @JsonFormat(shape = JsonFormat.Shape.STRING)
    private Long objectId;

    /**
     * 规则数据对象/变量vo
     */
    private RuleObjectVo ruleObjectVo ;

    /**
     * 参数类型
     */
    private String paramType;
    /**
     * 子级
     */
    private List<RuleParameterVo> childList;
    /**
     * 上级资源类型
     */
    private String resourceUpType;

    /**
     * 是否标识为需要给提示
     */
    private Integer objectTip;

}
