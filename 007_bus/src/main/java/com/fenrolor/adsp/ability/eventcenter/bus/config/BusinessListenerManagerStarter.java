/*
 * At application startup, looks up the event-to-service mappings for this project and application
 * and subscribes through GreenChanel to each mapped event type. Each subscription forwards
 * incoming event data, together with a ListenerContent describing the mapping, to
 * BizEventListener. Services whose configured project id is "ability" skip all of this.
 */
package com.fenrolor.adsp.ability.eventcenter.bus.config;

import com.fenrolor.adsp.ability.eventcenter.bus.AbstractEventListener;
import com.fenrolor.adsp.ability.eventcenter.bus.GreenChanel;
import com.fenrolor.adsp.ability.eventcenter.bus.mapper.EcEventServerMappingDAO;
import com.fenrolor.adsp.ability.eventcenter.bus.pojo.EcEventServerEntity;
import com.fenrolor.adsp.ability.eventcenter.bus.service.BizEventListener;
import com.fenrolor.adsp.common.vo.bus.ListenerContent;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import javax.annotation.Resource;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.stereotype.Component;

/**
 * 业务服务启动时，按事件与服务的映射关系注册事件监听
 * @className BusinessListenerManagerStarter
 **/
@Component
@Slf4j
public class BusinessListenerManagerStarter implements ApplicationRunner {

  @Autowired
  private EcEventServerMappingDAO eventServerMappingMapper;

  @Autowired
  private GreenChanel greenChanel;

  @Resource
  private BizEventListener bizEventListener;

  @Value("${platform.server.projectId:null}")
  private String serverProjectId;

  @Value("${spring.application.name}")
  private String applicationName;

  public void run(ApplicationArguments args) throws Exception {
    // The "ability" project registers no business listeners at startup.
    if ("ability".equals(serverProjectId)) {
      return;
    }
    // 业务服务的事件监听启动
    EcEventServerEntity query = new EcEventServerEntity();
    query.setProjectId(serverProjectId);
    query.setServerId(applicationName);
    // Mappings are selected by both project id and application name, so each service subscribes
    // only to its own events.
    List<EcEventServerEntity> eventServerEntityList = eventServerMappingMapper.selectByParam(query);
    if (CollectionUtils.isEmpty(eventServerEntityList)) {
      return;
    }
    // 监听事件
    for (EcEventServerEntity entity : eventServerEntityList) {
      // 创建监听回调内容
      ListenerContent listenerContent  = new ListenerContent();
      listenerContent.setBizType("1");
      listenerContent.setEventTypeCode(entity.getEventTypeCode());
      // chainId must be non-null here, since toString is called on it directly.
      listenerContent.setChainId(entity.getChainId().toString());

      AbstractEventListener listener = new AbstractEventListener() {
        // Each iteration captures its own ListenerContent, so every listener reports the event
        // type and chain of its own mapping.
        ListenerContent content = listenerContent;
        @Override
        public void invoke(JSONObject eventData) {
          // 交由业务事件处理器处理
          bizEventListener.handleBusiness(eventData, content);
        }
      };
      // 启动监听
      greenChanel.addEventListener(entity.getEventTypeCode(), listener);
    }
  }
}
