/*
 * Filter condition of a large-screen scene: the property filtered, its order, filter type, link
 * type and date range, and its values.
 */
package com.fenrolor.adsp.common.vo.dataset.data;

import com.alibaba.fastjson.JSONArray;

import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * 筛选条件(DatasetDpSceneCondition)
 */
@Data
public class DpSceneCondition {
    private String propName;

    private String propCnName;

    private String conditionPropType;

    private Integer orderNum;

    /**
     * 筛选类型(textIn/textLike/date)
     */
    private String whereType;

    /**
     * 文字筛选之间的连接类型(and/or)
     */
    private String conditionLinkType;

    /**
     * 日期范围(oneWeek/halfMonth/oneMonth/threeMonth/halfYear)
     */
    private String dateConditionType;

    /**
     * startDate and endDate carry an explicit range for a date filter.
     */
    private Date startDate;

    private Date endDate;

    /**
     * values is raw JSON; valuesIn holds plain strings and valuesLike TextFilter entries.
     */
    private JSONArray values;

    private List<String> valuesIn;

    private List<TextFilter> valuesLike;
}
