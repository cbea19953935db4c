package com.fenrolor.adsp.logic.logic.attribute;

import lombok.Data;

/**
 * 数据转换属性
 */
@Data
public class DataTransitionAttriBute {

    /**
     * 接收来源:select:下拉框输入：
     *  label：文本
     *  switch：开关
     *  slider：滑块
     *  InputNumber：整数
     *  InputDecimal：小数
     */
    private String receiveSouce;
    /**
     * 转换类型
     */
    private String utilType;
    /**
     * 转换参数
     */
    private DataUtilParam utilParam;
}
