/*
 * MyBatis mapper for LcLogicCustomPluginClass that adds an update and a select, each taking the
 * entity itself as the parameter object.
 */
package com.fenrolor.adsp.logic.logic.mapper;

import com.fenrolor.adsp.logic.logic.entity.LcLogicCustomPluginClass;
import com.fenrolor.common.base.BaseMapper;

import java.util.List;

public interface LcLogicCustomPluginClassMapperCommon extends BaseMapper<LcLogicCustomPluginClass> {

    void updateMsgById(LcLogicCustomPluginClass logicCustomPluginClass);

    List<LcLogicCustomPluginClass> selectMsgByPluginClass(LcLogicCustomPluginClass logicCustomPluginClass);
}
