/*
 * Kafka consumer interceptor that keeps only records whose projectId header equals the configured
 * platform.server.projectId, unless that property is "ability", in which case every record passes.
 * Records that fail the check, or that raise any error while being checked, are logged and left
 * out, and the survivors are regrouped by topic and partition into a new batch.
 */
package com.fenrolor.adsp.ability.eventcenter.bus;

import com.fenrolor.adsp.common.utils.SpringTool;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.apache.kafka.clients.consumer.ConsumerInterceptor;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.ConsumerRecords;
import org.apache.kafka.common.TopicPartition;
import org.apache.kafka.common.header.Headers;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

/**
 * 订阅消息拦截器
 * @className ListenerInterceptor
 **/
@Component
@Slf4j
public class ListenerInterceptor implements ConsumerInterceptor<String, String> {

  private static final String CONFIG_PROJECT_ID_KEY = "platform.server.projectId";

  @Override
  public ConsumerRecords<String, String> onConsume(ConsumerRecords<String, String> records) {
    List<ConsumerRecord<String, String>> filteredRecordsList = new ArrayList<>();

    for (ConsumerRecord<String, String> record : records) {
      try {
        Headers headers = record.headers();
        // lastHeader returns null when the header is absent; the resulting exception is caught
        // below, so records without a projectId are dropped.
        String projectId = new String(headers.lastHeader("projectId").value(), StandardCharsets.UTF_8);
        // The Environment is fetched from the Spring context on every record, not injected.
        Environment environment = SpringTool.getBean(Environment.class);
        String configProjectId = environment.getProperty(CONFIG_PROJECT_ID_KEY);

        // For example, with configured id "p1", a header of "p1" is kept and "p2" is dropped with
        // a warning; with "ability" both are kept.
        if ("ability".equals(configProjectId) || configProjectId.equals(projectId)) {
          filteredRecordsList.add(record);
        } else {
          log.warn("Ignoring message from topic '{}' partition '{}' due to projectId '{}' not matching configured projectId '{}'.",
                  record.topic(), record.partition(), projectId, configProjectId);
        }
      } catch (Exception e) {
        // A record that throws is never added to the filtered list, so errors also mean the record
        // is dropped.
        log.error("Error processing message from topic '{}' partition '{}'", record.topic(), record.partition(), e);
      }
    }

    // 创建一个新的ConsumerRecords对象，其中只包含过滤后的记录
    Map<TopicPartition, List<ConsumerRecord<String, String>>> recordsByPartition = new HashMap<>();
    for (ConsumerRecord<String, String> record : filteredRecordsList) {
      TopicPartition tp = new TopicPartition(record.topic(), record.partition());
      recordsByPartition.computeIfAbsent(tp, k -> new ArrayList<>()).add(record);
    }

    // If nothing passes, the map is empty and an empty batch is returned, which the polling loop
    // simply iterates over without effect.
    return new ConsumerRecords<>(recordsByPartition);
  }

  /**
   * The interceptor holds no state, so close, onCommit and configure do nothing.
   */
  @Override
  public void close() {
    // 在这里执行任何清理工作
  }

  @Override
  public void onCommit(Map offsets) {
    // 在这里处理提交事件
  }

  @Override
  public void configure(Map<String, ?> map) {
    // 可以在这里配置拦截器
  }
}
