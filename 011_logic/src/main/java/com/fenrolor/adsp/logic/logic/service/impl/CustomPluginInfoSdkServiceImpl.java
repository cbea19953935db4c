/*
 * Builds a plugin detail view. The string id is parsed to a Long and the plugin row is fetched by
 * primary key; its properties are copied into the extended object, and the attribute rows for that
 * plugin id are attached. Both mappers are injected by bean name, prefixed with the
 * mybatis.dialect property value, so that setting decides which mapper beans are used.
 */
package com.fenrolor.adsp.logic.logic.service.impl;

import cn.hutool.core.bean.BeanUtil;

import com.fenrolor.adsp.logic.logic.entity.LogicCustomPluginAttribute;
import com.fenrolor.adsp.logic.logic.entity.LogicCustomPluginInfo;
import com.fenrolor.adsp.logic.logic.entity.ex.LogicCustomPluginInfoEx;
import com.fenrolor.adsp.logic.logic.mapper.LogicCustomPluginAttributeMapperCommon;
import com.fenrolor.adsp.logic.logic.mapper.LogicCustomPluginInfoMapperCommon;
import com.fenrolor.adsp.logic.logic.service.CustomPluginInfoSdkService;

import java.util.List;

import javax.annotation.Resource;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

@Slf4j
@Service
public class CustomPluginInfoSdkServiceImpl implements CustomPluginInfoSdkService {

    @Resource(name = "${mybatis.dialect}LogicCustomPluginInfoMapper")
    private LogicCustomPluginInfoMapperCommon logicCustomPluginInfoMapper;

    @Resource(name = "${mybatis.dialect}LogicCustomPluginAttributeMapper")
    private LogicCustomPluginAttributeMapperCommon logicCustomPluginAttributeMapper;

    @Override
    public LogicCustomPluginInfoEx pluginDetail(String id) {
        // A null or non-numeric id throws NumberFormatException before any query runs.
        Long pluginId = Long.valueOf(id);
        //存储插件基本信息
        LogicCustomPluginInfo logicCustomPluginInfo = logicCustomPluginInfoMapper.selectByPrimaryKey(pluginId);

        // An unknown id returns null without querying attributes, so callers must handle a null
        // result.
        if (logicCustomPluginInfo == null){
            return null;
        }
        //封装返回数据对象
        LogicCustomPluginInfoEx logicCustomPluginInfoEx = new LogicCustomPluginInfoEx();
        // Properties are copied by matching names. The attribute list is set afterwards, so the
        // copy does not affect it.
        BeanUtil.copyProperties(logicCustomPluginInfo, logicCustomPluginInfoEx);

        //存储插件属性
        LogicCustomPluginAttribute queryAttribute = new LogicCustomPluginAttribute();
        // Only pluginId is set on the query object, so it is the one value passed to select.
        queryAttribute.setPluginId(pluginId);
        List<LogicCustomPluginAttribute> logicCustomPluginAttributes = logicCustomPluginAttributeMapper.select(queryAttribute);
        logicCustomPluginInfoEx.setAttributes(logicCustomPluginAttributes);

        return logicCustomPluginInfoEx;
    }
}
