/*
 * Builds its own RedisTemplate over the given connection factory and offers value, counter, hash
 * and prefix operations plus a lock. getDistributedSpinLock sets the key to requestId only if
 * absent, with a 30-second expiry, retrying every 50 ms for up to 10 seconds;
 * releaseDistributedLock deletes it only while it still holds that requestId. Callers take the
 * lock, work, then release with the same requestId.
 */
package com.fenrolor.adsp.redis.tool.redis;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.script.DefaultRedisScript;
import org.springframework.data.redis.serializer.RedisSerializer;
import org.springframework.stereotype.Component;

/**
 * Redis operations on the application's RedisTemplate.
 */
@Component
public class RedisTool {

    /**
     * A holder that dies or runs long loses the key after this many seconds, and another requester
     * can take it.
     */
    private static final long LOCK_EXPIRE_SECONDS = 30;

    private static final long SPIN_TIMEOUT_MILLIS = 10000;

    private static final DefaultRedisScript<Long> RELEASE_SCRIPT = new DefaultRedisScript<>(
            "if redis.call('get', KEYS[1]) == ARGV[1] then return redis.call('del', KEYS[1]) else return 0 end", Long.class);

    private final RedisTemplate<String, Object> redisTemplate = new RedisTemplate<>();

    /**
     * Keys as text, values as JSON, so that counters stay numbers Redis can increment.
     */
    public RedisTool(RedisConnectionFactory connectionFactory) {
        redisTemplate.setConnectionFactory(connectionFactory);
        redisTemplate.setKeySerializer(RedisSerializer.string());
        redisTemplate.setHashKeySerializer(RedisSerializer.string());
        redisTemplate.setValueSerializer(RedisSerializer.json());
        redisTemplate.setHashValueSerializer(RedisSerializer.json());
        // Needed because the template is made by hand rather than as a bean, so nothing else
        // initializes it.
        redisTemplate.afterPropertiesSet();
    }

    public Object get(String key) {
        return key == null ? null : redisTemplate.opsForValue().get(key);
    }

    public void set(String key, Object value) {
        redisTemplate.opsForValue().set(key, value);
    }

    public void set(String key, Object value, long seconds) {
        redisTemplate.opsForValue().set(key, value, seconds, TimeUnit.SECONDS);
    }

    public void delete(String... keys) {
        redisTemplate.delete(Arrays.asList(keys));
    }

    /**
     * Deletes every key that starts with the given prefix.
     */
    public void fuzzyQueryAndClear(String prefix) {
        // The pattern is prefix plus *, so glob characters inside prefix also act as wildcards.
        Set<String> keys = redisTemplate.keys(prefix + "*");
        if (keys != null && !keys.isEmpty()) {
            redisTemplate.delete(keys);
        }
    }

    public long increase(String key) {
        // A missing key counts from 0, so the first call returns 1.
        return redisTemplate.opsForValue().increment(key);
    }

    public Map<Object, Object> hmget(String key) {
        return redisTemplate.opsForHash().entries(key);
    }

    public void hmset(String key, Map<String, Object> map, long seconds) {
        // The expiry covers the whole hash and restarts on each call.
        redisTemplate.opsForHash().putAll(key, map);
        redisTemplate.expire(key, seconds, TimeUnit.SECONDS);
    }

    /**
     * Waits until the lock is taken for requestId, or gives up after a while.
     */
    public boolean getDistributedSpinLock(String lockKey, String requestId) {
        long deadline = System.currentTimeMillis() + SPIN_TIMEOUT_MILLIS;
        while (System.currentTimeMillis() < deadline) {
            // Boolean.TRUE.equals treats a null reply as not taken.
            if (Boolean.TRUE.equals(redisTemplate.opsForValue().setIfAbsent(lockKey, requestId, LOCK_EXPIRE_SECONDS, TimeUnit.SECONDS))) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /**
     * Releases the lock only if requestId still holds it.
     */
    public boolean releaseDistributedLock(String lockKey, String requestId) {
        // Get and delete run as one server-side script, so a lock that expired and was taken under
        // another requestId is left alone; the script returns 1 or 0.
        Long released = redisTemplate.execute(RELEASE_SCRIPT, Collections.singletonList(lockKey), requestId);
        return released != null && released > 0;
    }
}
