/*
 * Lombok data holder for one condition: its order, arrow flag, plugin id, name and biz flag, else
 * id, expression subjects and title.
 */
package com.fenrolor.adsp.logic.logic.attribute;

import com.fenrolor.adsp.logic.logic.condition.ExpressionSubject;

import java.util.List;

import lombok.Data;
import lombok.ToString;

@ToString
@Data
public class ConditionAttriBute {

    /**
     * 顺序
     */
    private int order;

    /**
     * 是否为框选中的转接箭头
     */
    private boolean arrowFlag;


    private String pluginId;

    private String pluginName;

    /**
     * Primitive fields default to false or 0 when left unset.
     */
    private boolean bizPluginFlag;

    private String elseId;

    /**
     * 表达式对象
     */
    private List<ExpressionSubject> expression;

    /**
     * 框选的标题
     */
    private String title;

}
