/*
 * Builds new Kafka Properties for producers and consumers from the configured bootstrap servers;
 * both kinds use String keys and values. It also registers a GreenChanel bean.
 */
package com.fenrolor.adsp.ability.eventcenter.bus;

import java.util.Properties;

import org.apache.kafka.clients.consumer.ConsumerConfig;
import org.apache.kafka.clients.producer.ProducerConfig;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.apache.kafka.common.serialization.StringSerializer;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 事件总线的Kafka配置：生产者与消费者属性，并注册事件总线GreenChanel
 * @className KafkaConfig
 **/
@Configuration
public class KafkaConfig {

  /**
   * Filled from kafka.bootstrap-servers; with no such property and no default given, Spring fails
   * at startup.
   */
  @Value("${kafka.bootstrap-servers}")
  private String bootstrapServers;

  @Bean
  public GreenChanel greenChanel() {
    return new GreenChanel();
  }

  public String getBootstrapServers() {
    return bootstrapServers;
  }

  /**
   * 生产者属性
   */
  public Properties getProductProp() {
    // A new Properties on each call, so a caller can change its copy without affecting the others.
    Properties props = new Properties();
    props.put(ProducerConfig.BOOTSTRAP_SERVERS_CONFIG, bootstrapServers);
    props.put(ProducerConfig.KEY_SERIALIZER_CLASS_CONFIG, StringSerializer.class.getName());
    props.put(ProducerConfig.VALUE_SERIALIZER_CLASS_CONFIG, StringSerializer.class.getName());
    return props;
  }

  /**
   * 消费者属性，消息经ListenerInterceptor按项目过滤
   * @param groupId 消费组
   */
  public Properties getConsumerProp(String groupId) {
    Properties props = new Properties();
    props.put(ConsumerConfig.BOOTSTRAP_SERVERS_CONFIG, bootstrapServers);
    // Consumers that share a groupId split the topic's partitions between them, while a different
    // groupId receives every message again.
    props.put(ConsumerConfig.GROUP_ID_CONFIG, groupId);
    props.put(ConsumerConfig.KEY_DESERIALIZER_CLASS_CONFIG, StringDeserializer.class.getName());
    props.put(ConsumerConfig.VALUE_DESERIALIZER_CLASS_CONFIG, StringDeserializer.class.getName());
    // Given by class name, so Kafka creates ListenerInterceptor itself through its no-arg
    // constructor, outside Spring; it sees each batch of records before poll returns it.
    props.put(ConsumerConfig.INTERCEPTOR_CLASSES_CONFIG, ListenerInterceptor.class.getName());
    return props;
  }
}
