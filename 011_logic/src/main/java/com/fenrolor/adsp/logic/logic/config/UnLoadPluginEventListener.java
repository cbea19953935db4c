/*
 * At start-up, when kafka.loadPlug is true or unset, this runner reads the plug-in records whose
 * delete flag is 0 and loads them into the shared PluginRegistry singleton. It then logs the codes
 * that now resolve to a class. After that it registers a GreenChanel listener for
 * unload_logic_plugin events. Each event body is mapped onto a plug-in record and removed from the
 * same registry under a fresh trace id.
 */
package com.fenrolor.adsp.logic.logic.config;

import com.fenrolor.adsp.ability.eventcenter.bus.AbstractEventListener;
import com.fenrolor.adsp.ability.eventcenter.bus.GreenChanel;
import com.fenrolor.adsp.logic.logic.component.custom_plugin.PluginRegistry;
import com.fenrolor.adsp.logic.logic.entity.LogicCustomPluginInfo;
import com.fenrolor.adsp.logic.logic.mapper.LogicCustomPluginInfoMapperCommon;
import com.fenrolor.common.util.StringUtil;
import com.alibaba.fastjson.JSONObject;

import java.util.stream.Stream;

import javax.annotation.Resource;

import lombok.extern.slf4j.Slf4j;

import org.slf4j.MDC;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.boot.autoconfigure.condition.ConditionalOnExpression;
import org.springframework.stereotype.Component;

@Slf4j
@Component
@ConditionalOnExpression("${kafka.loadPlug:true}")
public class UnLoadPluginEventListener implements ApplicationRunner {

    @Resource
    private GreenChanel greenChanel;

    /**
     * The mapper bean is picked by name from the mybatis.dialect property, so that prefix must
     * name a defined mapper bean or injection fails at start-up.
     */
    @Resource(name = "${mybatis.dialect}LogicCustomPluginInfoMapper")
    private LogicCustomPluginInfoMapperCommon logicCustomPluginInfoMapper;

    /**
     * MDC key that holds the per-event trace id, so the log lines written while one event is
     * handled can be grouped.
     */
    private static final String TRACE_ID = "X-B3-TraceId";

    @Override
    public void run(ApplicationArguments args) throws Exception {
        // The stored, undeleted plug-ins are loaded once at start, before their unload events are heard.
        LogicCustomPluginInfo undeleted = new LogicCustomPluginInfo();
        undeleted.setDelFlag((byte) 0);
        LogicCustomPluginInfo[] plugins = logicCustomPluginInfoMapper.select(undeleted).toArray(new LogicCustomPluginInfo[0]);
        PluginRegistry.INSTANCE.load(plugins);
        // Only records whose id the registry now maps to a class are listed, so the log shows what
        // actually loaded rather than what was read.
        log.info("项目启动时加载插件：{}", Stream.of(plugins).filter(p -> PluginRegistry.INSTANCE.getPluginClass(p.getId()) != null)
                .map(LogicCustomPluginInfo::getPluginCode).toList());
        greenChanel.addEventListener("unload_logic_plugin", new AbstractEventListener() {
            @Override
            public void invoke(JSONObject jsonObject) {
                // A new id is made for every event rather than taken from the message.
                String traceId = StringUtil.getUUID();
                MDC.put(TRACE_ID, traceId);
                // Event JSON fields are mapped by name onto the entity, which is then passed whole
                // to the registry for unloading.
                LogicCustomPluginInfo logicCustomPluginInfo = JSONObject.toJavaObject(jsonObject, LogicCustomPluginInfo.class);
                log.warn("卸载插件：{}，消息体：{}",logicCustomPluginInfo.getPluginCode(), jsonObject);
                PluginRegistry.INSTANCE.unload(logicCustomPluginInfo);
            }
        });
    }
}
