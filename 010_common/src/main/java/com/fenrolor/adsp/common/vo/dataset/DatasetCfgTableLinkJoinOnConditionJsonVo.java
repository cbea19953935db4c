package com.fenrolor.adsp.common.vo.dataset;

import lombok.Data;

/**
 * @Description: 数据集 关联
 */
@Data
public class DatasetCfgTableLinkJoinOnConditionJsonVo {
    /**
     * 左表 关联关系字段
     */
    private String leftCondition;

    /**
     * 右表 关联关系字段
     */
    private String rightCondition;
}
