/*
 * Publishes JSON messages to Kafka and runs a background polling loop per subscribed topic that
 * passes each record to an AbstractEventListener. Topic names get the active profile appended, and
 * every message carries a projectId header that ListenerInterceptor filters on. sendEventData
 * wraps content in an envelope under an "ECGC_" topic, and addEventListener subscribes using the
 * same prefix, so a publisher and a listener only need to agree on the event type code. The
 * mapConsumers map is shared state: a key's presence keeps its loop running, and
 * removeEventListener deletes the key to stop it. init must have run before anything is sent.
 */
package com.fenrolor.adsp.ability.eventcenter.bus;

import com.fenrolor.adsp.ability.eventcenter.bus.constants.GlobalConstantsKafka;
import com.fenrolor.adsp.common.common.data.LoginUser;
import com.fenrolor.adsp.common.utils.RequestUtils;
import com.alibaba.fastjson.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.ConsumerRecords;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.clients.producer.RecordMetadata;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 * 事件总线，实现消息的发布和订阅
 * @className GreenChanel
 **/
@Slf4j
public class GreenChanel {

  private KafkaProducer<String, String> producer;

  @Autowired
  private KafkaConfig kafkaConfig;

  @Value("${spring.config.activate.on-profile}")
  private String springProfiles;

  @Value("${platform.server.projectId:null}")
  private String serverProject;

  @Value("${spring.application.name}")
  private String applicationName;

  @PostConstruct
  public void init(){
    producer = new KafkaProducer<>(kafkaConfig.getProductProp());
  }

  /**
   * 发布消息到指定topic（将会附加环境名称到topic中，项目ID放入消息头）
   * @param jsonValue json格式的消息数据
   */
  private void sendToTopic(String topic, String jsonValue){
    // For example, topic "ECGC_ORDER" with profile "dev" is sent to "ECGC_ORDER_dev", the same
    // name addEventListener subscribes to.
    ProducerRecord<String, String> kafkaMessage = new ProducerRecord<>(topic + "_" + springProfiles, jsonValue);
    // getProjectId never returns null, so getBytes is safe here; an empty id becomes an empty
    // header value.
    kafkaMessage.headers().add("projectId", getProjectId().getBytes());
    log.debug("发送消息开始：topic:{},发送json数据:{}", topic + "_" + springProfiles, jsonValue);
    Future<RecordMetadata> metadataFuture =  producer.send(kafkaMessage);
    try {
      // Blocking on the future makes each send synchronous; send failures are printed and not
      // rethrown, so the caller gets no exception.
      RecordMetadata recordMetadata = metadataFuture.get();
      System.out.println("Produce ok:" + recordMetadata.toString());
    } catch (Throwable t) {
      t.printStackTrace();
    }
  }

  /**
   * 发布消息到指定topic
   * @param jsonValue json格式的消息数据
   */
  public void sendToTopic(String topic, JSONObject jsonValue){
    sendToTopic(topic, jsonValue.toJSONString());
  }

  /**
   * 发布事件消息
   * @param eventTypeCode 事件类型编码：
   * @param content 事件数据内容
   * @param publisher 事件发布者：
   */
  public void sendEventData(String eventTypeCode, JSONObject content , String publisher){
    JSONObject json = new JSONObject();
    json.put("eventTypeCode", eventTypeCode);
    json.put("content", content);
    json.put("publisher", publisher);

    // The "ECGC_" prefix here must match the one addEventListener adds, or subscribers would not
    // see these events.
    sendToTopic("ECGC_" + eventTypeCode, json);
  }

  /**
   * Keyed by prefixed topic plus application name; every read and write synchronizes on the map
   * itself, because polling threads check it concurrently.
   */
  HashMap<String, KafkaConsumer> mapConsumers= new HashMap<>();

  /**
   * 订阅事件消息，当收到此类消息后将触发AbstractEventListener中定义的方法
   * @param topic topic
   * @param eventListener 事件监听器
   */
  public void addEventListener(String topic, AbstractEventListener eventListener) {
    topic = "ECGC_" + topic;
    log.info(">>>>绿色通道准备监听：" + topic + "_" + springProfiles + " bootstrapServers:" + kafkaConfig.getBootstrapServers());


    final KafkaConsumer<String, String> consumer;
    synchronized (mapConsumers) {
      // A second subscription to the same event type in this application is rejected with a
      // RuntimeException before any consumer is created.
      if(mapConsumers.containsKey(topic + applicationName)){
        throw new RuntimeException("事件类型在该项目中已经订阅!");
      }
      consumer = new KafkaConsumer<>(kafkaConfig.getConsumerProp(applicationName));
      List<String> subscribedTopics = Collections.singletonList(topic + "_" + springProfiles);
      consumer.subscribe(subscribedTopics);
      log.info(">>>>>>>>>>>>" + applicationName + "正在监听："+topic + "_" + springProfiles);
      mapConsumers.put(topic + applicationName, consumer);
    }
    // Each subscription builds its own pool and submits exactly one long-running task to it.
    ExecutorService pool = new ThreadPoolExecutor(GlobalConstantsKafka.POOL_SIZE, GlobalConstantsKafka.MAX_POOL_SIZE, 0, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>(1024), new ThreadPoolExecutor.CallerRunsPolicy());
    String finalTopic = topic;
    pool.execute(new Runnable() {
      @Override
      public void run() {
        try {
          while (true) {
            // Checked before each poll, so after removeEventListener the loop exits within roughly
            // one poll timeout of 1000 ms.
            if (!isListening(finalTopic + applicationName)) {//退出循环，结束线程。
              break;
            }
            ConsumerRecords<String, String> records = consumer.poll(1000);

            for (ConsumerRecord<String, String> record : records) {
              log.debug(">>>>>>>>>>>>>>>" + record.value());
              // Parse and listener errors are caught per record, so one bad message does not end
              // the loop.
              try {
                eventListener.invoke(JSONObject.parseObject(record.value()));//调用回调（执行监听者方法）
              }catch (Exception e){
                e.printStackTrace();
              }
            }
          }
        } catch (Exception e) {
          log.error("线程执行异常:{}", e);
          e.printStackTrace();
        } finally {
          // The consumer is closed by the same thread that polled it, because KafkaConsumer is not
          // thread-safe.
          consumer.close();
        }
        log.debug(">>>>>>>>>>>>" + applicationName + "监听停止："+ finalTopic +"_" + springProfiles);
      }
    });
  }

  /**
   * 移除指定事件类型的监听器
   * @param eventTypeCode 事件类型编码
   */
  public void removeEventListener(String eventTypeCode){
    String topic = "ECGC_" + eventTypeCode;
    log.info(">>>>>>>>>>>>" + applicationName + "移除监听："+topic + "_" + springProfiles);

    synchronized (mapConsumers) {
      // Only the map entry is removed; the polling thread notices and closes the consumer itself.
      // Unknown codes are a no-op.
      KafkaConsumer<String, String> consumer = mapConsumers.get(topic + applicationName);
      if(null!= consumer){
        mapConsumers.remove(topic + applicationName);
      }
    }
  }

  private boolean isListening(String key) {
    synchronized (mapConsumers) {
      return mapConsumers.containsKey(key);
    }
  }

  public String getProjectId() {
    String projectId = serverProject;
    // The configured id is used unless it is empty or "ability", in which case the current user's
    // project id is used; a missing user or id gives "".
    if (StringUtils.isEmpty(serverProject) || "ability".equals(serverProject)) {
      LoginUser loginUser = RequestUtils.currentUser();
      projectId = loginUser == null ? "" : loginUser.getProjectId();
    }
    projectId = projectId == null ? "" : projectId;
    return projectId;
  }
}
