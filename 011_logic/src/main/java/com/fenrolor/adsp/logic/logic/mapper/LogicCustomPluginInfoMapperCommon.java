/*
 * MyBatis mapper for LogicCustomPluginInfo that also updates a plugin's state and failure reason.
 */
package com.fenrolor.adsp.logic.logic.mapper;

import com.fenrolor.adsp.logic.logic.entity.LogicCustomPluginInfo;
import com.fenrolor.common.base.BaseMapper;

import org.apache.ibatis.annotations.Param;

public interface LogicCustomPluginInfoMapperCommon extends BaseMapper<LogicCustomPluginInfo> {

    int updatePluginState(@Param("id") long id, @Param("pluginState") byte pluginState, @Param("failReason") String failReason);

}
