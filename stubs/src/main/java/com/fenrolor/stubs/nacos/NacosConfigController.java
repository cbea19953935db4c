/*
 * Serves config reads, publishes and long-poll listeners from an in-memory map keyed by dataId,
 * group and tenant. A listener is answered at once if a listened MD5 differs or no-hangup is
 * asked. Otherwise it waits for a publish that changes one of its keys, or for the timeout less
 * 500 ms, which gives an empty answer.
 */
package com.fenrolor.stubs.nacos;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.http.ResponseEntity;
import org.springframework.util.DigestUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.context.request.async.DeferredResult;

/**
 * Stand-in for the config server (Nacos): the HTTP config API that the nacos-client 1.4 line
 * speaks. It keeps what is published, in memory, answers reads from it, and answers the client's
 * long poll with the keys whose content differs from the MD5 the client holds.
 */
@RestController
@RequestMapping("/nacos/v1/cs/configs")
public class NacosConfigController {

    private static final char WORD = 2;
    private static final char LINE = 1;

    /**
     * Unlike the Nacos server, which persists configs, this map is lost when the stub stops.
     */
    private final Map<String, String> configs = new ConcurrentHashMap<>();

    private final CopyOnWriteArrayList<Poll> polls = new CopyOnWriteArrayList<>();

    @GetMapping
    public ResponseEntity<String> get(@RequestParam String dataId, @RequestParam(defaultValue = "DEFAULT_GROUP") String group,
                                      @RequestParam(defaultValue = "") String tenant) {
        String content = configs.get(key(dataId, group, tenant));
        return content == null ? ResponseEntity.notFound().build() : ResponseEntity.ok(content);
    }

    @PostMapping
    public boolean publish(@RequestParam String dataId, @RequestParam(defaultValue = "DEFAULT_GROUP") String group,
                           @RequestParam(defaultValue = "") String tenant, @RequestParam String content) {
        // Unlike Nacos, which rejects blank content, this stores whatever it is sent.
        configs.put(key(dataId, group, tenant), content);
        for (Poll poll : polls) {
            String changed = changed(poll.listening);
            if (!changed.isEmpty() && polls.remove(poll)) {
                poll.result.setResult(changed);
            }
        }
        return true;
    }

    @PostMapping("/listener")
    public DeferredResult<String> listen(@RequestParam("Listening-Configs") String listening,
                                         @RequestHeader(value = "Long-Pulling-Timeout", defaultValue = "30000") long timeout,
                                         @RequestHeader(value = "Long-Pulling-Timeout-No-Hangup", required = false) String noHangup) {
        Poll poll = new Poll(listening, new DeferredResult<>(Math.max(timeout - 500, 0), ""));
        String changed = changed(listening);
        if (!changed.isEmpty() || "true".equals(noHangup)) {
            poll.result.setResult(changed);
            return poll.result;
        }
        poll.result.onCompletion(() -> polls.remove(poll));
        polls.add(poll);
        return poll.result;
    }

    /**
     * Each listened entry is dataId WORD group WORD md5 [WORD tenant] LINE; the answer lists the
     * changed ones as dataId WORD group [WORD tenant] LINE, URL-encoded.
     */
    private String changed(String listening) {
        StringBuilder changed = new StringBuilder();
        for (String entry : listening.split(String.valueOf(LINE))) {
            String[] parts = entry.split(String.valueOf(WORD), -1);
            if (parts.length < 3) {
                continue;
            }
            String tenant = parts.length > 3 ? parts[3] : "";
            String content = configs.get(key(parts[0], parts[1], tenant));
            String md5 = content == null ? "" : DigestUtils.md5DigestAsHex(content.getBytes(StandardCharsets.UTF_8));
            if (!Objects.equals(md5, parts[2])) {
                changed.append(parts[0]).append(WORD).append(parts[1]);
                if (!tenant.isEmpty()) {
                    changed.append(WORD).append(tenant);
                }
                changed.append(LINE);
            }
        }
        return changed.length() == 0 ? "" : URLEncoder.encode(changed.toString(), StandardCharsets.UTF_8);
    }

    private static String key(String dataId, String group, String tenant) {
        return dataId + WORD + group + WORD + tenant;
    }

    private static class Poll {
        final String listening;
        final DeferredResult<String> result;

        Poll(String listening, DeferredResult<String> result) {
            this.listening = listening;
            this.result = result;
        }
    }
}
