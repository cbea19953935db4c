/*
 * Tests the event bus on a real Kafka broker together with the program's listener registration
 * routes. Events are sent through GreenChanel.sendEventData, and each test polls until a listener,
 * a recorded Feign call or a Kafka topic shows them. The tests use fresh random event codes and
 * remove the listeners they register once done. The RequestInterceptor bean copies every Feign
 * request into a static list, which is how rule-chain triggers are seen. The server takes a free
 * port so those requests reach this same program. The last test calls ListenerInterceptor directly
 * to check how it filters records by their projectId header.
 */
package com.fenrolor.adsp.ability.eventcenter.bus;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.fenrolor.adsp.ability.eventcenter.bus.config.BusinessListenerManagerStarter;
import com.alibaba.fastjson.JSONObject;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import feign.RequestInterceptor;
import org.apache.kafka.clients.consumer.ConsumerConfig;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.ConsumerRecords;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.common.TopicPartition;
import org.apache.kafka.common.header.internals.RecordHeaders;
import org.apache.kafka.common.record.TimestampType;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.TestConfiguration;
import org.springframework.context.annotation.Bean;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.MapPropertySource;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;

/**
 * The event bus on the real broker (scripts/kafka.sh). This class listens on a real port, so that
 * RuleFeign reaches the program's own rule-engine routes over HTTP.
 */
@Order(Integer.MAX_VALUE)
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT)
@AutoConfigureMockMvc
class EventBusTest {

    /**
     * Static and copy-on-write because Feign request threads add while the test thread reads;
     * tests look for an entry with their own chain id rather than counting entries.
     */
    static final List<String> RULE_ENGINE_CALLS = new CopyOnWriteArrayList<>();

    @TestConfiguration
    static class RecordRuleEngineCalls {
        @Bean
        RequestInterceptor recordRuleEngineCalls() {
            // Each entry is the method, a space, then the target's base URL followed by the
            // request path and query, the form compared in the rule-chain tests.
            return template -> RULE_ENGINE_CALLS.add(template.method() + " " + template.feignTarget().url() + template.url());
        }
    }

    @DynamicPropertySource
    static void freePort(DynamicPropertyRegistry registry) throws Exception {
        // Binding port 0 lets the system choose a free port; the socket closes before the server
        // starts so it can bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            int port = socket.getLocalPort();
            registry.add("server.port", () -> port);
        }
    }

    @Autowired
    private MockMvc mockMvc;

    @Autowired
    private GreenChanel greenChanel;

    @Autowired
    private BusinessListenerManagerStarter starter;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private ConfigurableEnvironment environment;

    /**
     * A random suffix keeps event codes, and so listeners and mappings, distinct between tests and
     * between runs.
     */
    private static String newCode() {
        return "test_" + UUID.randomUUID().toString().replace("-", "");
    }

    /** Publishes an event of this code every half second until the condition holds. */
    private void publishUntil(String code, BooleanSupplier done) throws InterruptedException {
        JSONObject content = new JSONObject();
        content.put("orderNo", "A-1");
        // Up to 60 sends 500 ms apart, about 30 seconds, so an event sent before the listener is
        // ready is not the only chance; the final assert fails the test if the condition never
        // held.
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) {
            greenChanel.sendEventData(code, content, "EventBusTest");
            Thread.sleep(500);
        }
        assertThat(done.getAsBoolean()).isTrue();
    }

    /**
     * Only retCode is checked: 00000 means accepted, and the tests expect 00002 for a refused
     * registration.
     */
    private void register(String route, String body, String retCode) throws Exception {
        mockMvc.perform(post(route).contentType(MediaType.APPLICATION_JSON).content(body))
                .andExpect(jsonPath("$.retCode").value(retCode));
    }

    /**
     * Unregisters by event code through the delete route, which must succeed.
     */
    private void remove(String code) throws Exception {
        mockMvc.perform(delete("/bus/remove/listener").param("eventTypeCode", code))
                .andExpect(jsonPath("$.retCode").value("00000"));
    }

    @Test
    void publishedEventReachesListenerUntilRemoved() throws Exception {
        String code = newCode();
        BlockingQueue<JSONObject> received = new LinkedBlockingQueue<>();
        // The listener is added on GreenChanel directly, not through an HTTP route.
        greenChanel.addEventListener(code, new AbstractEventListener() {
            @Override
            public void invoke(JSONObject eventData) {
                received.add(eventData);
            }
        });
        publishUntil(code, () -> !received.isEmpty());
        JSONObject event = received.peek();
        // The delivered event wraps the sent content together with eventTypeCode and publisher.
        assertThat(event.getString("eventTypeCode")).isEqualTo(code);
        assertThat(event.getJSONObject("content").getString("orderNo")).isEqualTo("A-1");
        assertThat(event.getString("publisher")).isEqualTo("EventBusTest");

        remove(code);
        // The pause lets the removal take effect; clearing afterwards drops events from earlier
        // sends still arriving.
        Thread.sleep(2000);
        received.clear();
        greenChanel.sendEventData(code, new JSONObject(), "EventBusTest");
        // Three seconds with nothing received shows the removed listener no longer gets events.
        assertThat(received.poll(3, TimeUnit.SECONDS)).isNull();
    }

    @Test
    void businessListenerTriggersItsRuleChainAndASecondOneIsRefused() throws Exception {
        String code = newCode();
        String body = "{\"eventTypeCode\":\"" + code + "\",\"chainId\":\"7001\"}";
        register("/bus/business/listener", body, "00000");
        // Registering the same body again is refused, and so is a body for the same code without
        // chainId.
        register("/bus/business/listener", body, "00002");
        register("/bus/business/listener", "{\"eventTypeCode\":\"" + code + "\"}", "00002");

        // Triggering chain 7001 makes RuleFeign fetch its info, and the interceptor's record of
        // that GET is what the poll waits for.
        String expected = "GET http://rule-engine/rule/engine/ruleChain/info?id=7001";
        publishUntil(code, () -> RULE_ENGINE_CALLS.contains(expected));
        remove(code);
    }

    @Test
    void subscribeAndMessageListenersHandEventsOn() throws Exception {
        String subscribeCode = newCode();
        String msgCode = newCode();
        register("/bus/subscribe/listener", "{\"eventTypeCode\":\"" + subscribeCode + "\"}", "00000");
        register("/bus/msg/listener", "{\"eventTypeCode\":\"" + msgCode + "\"}", "00000");

        Properties props = new Properties();
        props.put(ConsumerConfig.BOOTSTRAP_SERVERS_CONFIG, "localhost:9092");
        // A fresh group with earliest offset reset reads both topics from the start, so events
        // sent before the consumer joined still arrive; records of other codes are filtered out
        // below.
        props.put(ConsumerConfig.GROUP_ID_CONFIG, newCode());
        props.put(ConsumerConfig.AUTO_OFFSET_RESET_CONFIG, "earliest");
        props.put(ConsumerConfig.KEY_DESERIALIZER_CLASS_CONFIG, "org.apache.kafka.common.serialization.StringDeserializer");
        props.put(ConsumerConfig.VALUE_DESERIALIZER_CLASS_CONFIG, "org.apache.kafka.common.serialization.StringDeserializer");
        Map<String, JSONObject> handedOn = new HashMap<>();
        try (KafkaConsumer<String, String> consumer = new KafkaConsumer<>(props)) {
            // The subscribe listener is expected to hand events to the socket topic and the msg
            // listener to the message-center topic; handedOn keys what it sees by topic.
            consumer.subscribe(Arrays.asList("adx-socket_dev", "adx-msg-center_dev"));
            long end = System.currentTimeMillis() + 30000;
            // Resends both events each pass for up to 30 seconds until one matching record per
            // topic has been seen.
            while (handedOn.size() < 2 && System.currentTimeMillis() < end) {
                greenChanel.sendEventData(subscribeCode, new JSONObject(), "EventBusTest");
                greenChanel.sendEventData(msgCode, new JSONObject(), "EventBusTest");
                Thread.sleep(300);
                for (ConsumerRecord<String, String> record : consumer.poll(Duration.ofMillis(500))) {
                    JSONObject event = JSONObject.parseObject(record.value());
                    if (Arrays.asList(subscribeCode, msgCode).contains(event.getString("eventTypeCode"))) {
                        handedOn.put(record.topic(), event);
                    }
                }
            }
        }
        remove(subscribeCode);
        remove(msgCode);
        assertThat(handedOn.get("adx-socket_dev").getString("eventTypeCode")).isEqualTo(subscribeCode);
        assertThat(handedOn.get("adx-msg-center_dev").getString("eventTypeCode")).isEqualTo(msgCode);
        // The message-center copy must also carry receiverType trigger.
        assertThat(handedOn.get("adx-msg-center_dev").getString("receiverType")).isEqualTo("trigger");
    }

    @Test
    void starterRegistersEveryMappingOfThisProjectAndService() throws Exception {
        String code = newCode();
        // Clearing every mapping of this project and service leaves the inserted row, with chain
        // 7002, as the only one starter.run loads.
        jdbcTemplate.update("DELETE FROM adsp_core.ec_event_server_mapping WHERE project_id = ? AND server_id = ?",
                "system", "adsp-runtime");
        jdbcTemplate.update("INSERT INTO adsp_core.ec_event_server_mapping (id, project_id, server_id, event_type_code, chain_id, del_flag)"
                + " VALUES (?, ?, ?, ?, ?, 0)", code, "system", "adsp-runtime", code, 7002L);
        try {
            // After run, the code already has a business listener, so the HTTP registration below
            // is refused with 00002 and a sent event triggers chain 7002.
            starter.run(null);
            register("/bus/business/listener", "{\"eventTypeCode\":\"" + code + "\",\"chainId\":\"7002\"}", "00002");
            publishUntil(code, () -> RULE_ENGINE_CALLS.contains("GET http://rule-engine/rule/engine/ruleChain/info?id=7002"));
        } finally {
            // Removing both the listener and the row in finally keeps later starter runs from
            // loading this code.
            remove(code);
            jdbcTemplate.update("DELETE FROM adsp_core.ec_event_server_mapping WHERE id = ?", code);
        }
    }

    /**
     * Builds a record whose value equals the projectId and whose header carries it, or with no
     * header at all for null.
     */
    private static ConsumerRecord<String, String> record(String projectId) {
        RecordHeaders headers = new RecordHeaders();
        if (projectId != null) {
            headers.add("projectId", projectId.getBytes(StandardCharsets.UTF_8));
        }
        return new ConsumerRecord<>("ECGC_x_dev", 0, 0L, 0L, TimestampType.CREATE_TIME, 0L, 0, 0, null, projectId, headers);
    }

    /**
     * Values are collected in iteration order, so containsExactly checks both which records
     * survive and their order.
     */
    private static List<String> kept(ConsumerRecords<String, String> records) {
        List<String> values = new CopyOnWriteArrayList<>();
        records.forEach(r -> values.add(r.value()));
        return values;
    }

    @Test
    void interceptorKeepsThisProjectsRecordsOrAllForAbility() {
        TopicPartition partition = new TopicPartition("ECGC_x_dev", 0);
        Map<TopicPartition, List<ConsumerRecord<String, String>>> map = new HashMap<>();
        map.put(partition, Arrays.asList(record("system"), record("other"), record(null)));
        ConsumerRecords<String, String> records = new ConsumerRecords<>(map);
        ListenerInterceptor interceptor = new ListenerInterceptor();

        // Under the default project system only the record with header system survives; other and
        // the headerless record are dropped.
        assertThat(kept(interceptor.onConsume(records))).containsExactly("system");

        Map<String, Object> ability = new HashMap<>();
        ability.put("platform.server.projectId", "ability");
        // The interceptor was made with new, yet the next call sees this source, so it reads
        // platform.server.projectId from the shared environment at each call; under ability any
        // record with a header passes and the headerless one is still dropped.
        environment.getPropertySources().addFirst(new MapPropertySource("ability", ability));
        try {
            assertThat(kept(interceptor.onConsume(records))).containsExactly("system", "other");
        } finally {
            // Removing the source in finally restores the shared context's project for later
            // tests.
            environment.getPropertySources().remove("ability");
        }
    }
}
