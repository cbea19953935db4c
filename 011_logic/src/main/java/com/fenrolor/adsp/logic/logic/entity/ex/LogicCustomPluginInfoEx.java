/*
 * Extends LogicCustomPluginInfo with its attribute list. Because callSuper is true, equals and
 * hashCode include the inherited fields and not only attributes.
 */
package com.fenrolor.adsp.logic.logic.entity.ex;

import com.fenrolor.adsp.logic.logic.entity.LogicCustomPluginAttribute;
import com.fenrolor.adsp.logic.logic.entity.LogicCustomPluginInfo;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 自定义组件及其属性
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class LogicCustomPluginInfoEx extends LogicCustomPluginInfo {

    private List<LogicCustomPluginAttribute> attributes;
}
