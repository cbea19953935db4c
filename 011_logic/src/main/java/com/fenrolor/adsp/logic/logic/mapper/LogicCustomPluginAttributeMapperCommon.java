/*
 * MyBatis mapper for LogicCustomPluginAttribute with one insert that takes a whole list.
 */
package com.fenrolor.adsp.logic.logic.mapper;

import com.fenrolor.adsp.logic.logic.entity.LogicCustomPluginAttribute;
import com.fenrolor.common.base.BaseMapper;

import java.util.List;

public interface LogicCustomPluginAttributeMapperCommon extends BaseMapper<LogicCustomPluginAttribute> {

    /**
     * With a lone List argument, MyBatis exposes it to the statement under the name list.
     */
    void insertListWithId(List<LogicCustomPluginAttribute> attributeList);
}
