/*
 * At startup, maps the event codes md_create, md_delete and md_update to the matching create,
 * delete and update calls on the API chain management service. It registers one GreenChanel
 * listener for each code, using the code as the topic. Each listener logs under a fresh trace id
 * and drops events that lack a type code, a content, a model id or a project id. It also drops
 * events whose type code is not in the map. Otherwise it passes the content, read as ModelData, to
 * the consumer of its own topic.
 */
package com.fenrolor.adsp.ability.apiengine.listener;

import com.fenrolor.adsp.ability.apiengine.service.IApiChainManagementService;
import com.fenrolor.adsp.ability.eventcenter.bus.AbstractEventListener;
import com.fenrolor.adsp.ability.eventcenter.bus.GreenChanel;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import javax.annotation.Resource;

import lombok.extern.slf4j.Slf4j;

import org.slf4j.MDC;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.boot.autoconfigure.condition.ConditionalOnExpression;
import org.springframework.stereotype.Component;

/**
 * md_update
 * md_delete
 *
 */
@Component
@Slf4j
@ConditionalOnExpression("${kafka.modelEventListenerEnabled:true}")
public class ModelEventListener implements ApplicationRunner {

    /**
     * Reads the same property as the bean condition and defaults to true when the property is
     * unset.
     */
    @Value("${kafka.modelEventListenerEnabled:true}")
    private Boolean modelEventListenerEnabled;

    @Resource
    private GreenChanel greenChanel;

    /**
     * MDC key under which the trace id of each handled event is logged.
     */
    private static final String TRACE_ID = "X-B3-TraceId";

    @Autowired
    private IApiChainManagementService apiChainManagementService;

    @Override
    public void run(ApplicationArguments args) throws Exception {

        // When the flag is false, returns before any listener is registered.
        if (!modelEventListenerEnabled) {
            return;
        }

        Map<String, Consumer<ModelData>> consumerHashMap = new HashMap<>();
        // 1.新增模型
        consumerHashMap.put("md_create", modelData -> apiChainManagementService.createModelChainAPi(modelData));
        // 2.删除模型
        consumerHashMap.put("md_delete", modelData -> apiChainManagementService.deleteModelChainAPi(modelData));
        // 3.更新模型
        consumerHashMap.put("md_update", modelData -> apiChainManagementService.updateModelChainAPi(modelData));


        log.info("启动监听：ModelEventListener");
        for (Map.Entry<String, Consumer<ModelData>> entry : consumerHashMap.entrySet()) {

            log.info("启动监听 topic:{}", entry.getKey());

            greenChanel.addEventListener(entry.getKey(), new AbstractEventListener() {

                // Captured at registration so each anonymous listener logs its own topic.
                private String topic = entry.getKey();

                @Override
                public void invoke(JSONObject eventData) {
                    // 放入日志流水号
                    MDC.put(TRACE_ID, UUID.randomUUID().toString().replaceAll("-", ""));

                    if (eventData == null) {
                        log.info("接收topic-{}, msg:{}, eventData不能为空", topic, eventData);
                        return;
                    }

                    String eventTypeCode = eventData.getString("eventTypeCode");
                    // Parses the content field into ModelData. A missing content gives null, which
                    // the next check rejects.
                    ModelData modelData = eventData.getObject("content", ModelData.class);

                    if (eventTypeCode == null || modelData == null || modelData.getModelId() == null || modelData.getProjectId() == null) {
                        log.info("接收topic-{}, msg:{}, (eventTypeCode or content)不能为空", topic, eventData.toJSONString());
                        return;
                    }

                    if (!consumerHashMap.containsKey(eventTypeCode)) {
                        return;
                    }
                    log.info("接收topic-{} ,msg:{}", topic, eventData.toJSONString());
                    // Runs the consumer stored for this listener's topic, not one looked up by
                    // eventTypeCode.
                    entry.getValue().accept(modelData);
                    log.info("接收topic-{}, msg:{}, 处理完成", topic, eventData.toJSONString());
                    // 清空日志流水号
                    MDC.clear();
                }
            });
        }

    }
}
