package com.fenrolor.adsp.common.vo.dataset.data;

import lombok.Data;

/**
 * 文字筛选
 */
@Data
public class TextFilter {
    /**
     * 文字筛选类型
     */
    private String textFilterType;

    /**
     * 条件值
     */
    private String conditionValue;
}
