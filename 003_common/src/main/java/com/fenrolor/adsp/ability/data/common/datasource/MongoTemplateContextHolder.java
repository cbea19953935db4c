/*
 * Holds a per-thread stack of MongoDB data source ids and one map from id to factory shared by all
 * threads. getCurrDbFactory joins the two, returning the factory for the id on top of the calling
 * thread's stack. Pushes and polls must pair up on the same thread.
 */
package com.fenrolor.adsp.ability.data.common.datasource;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.data.mongodb.MongoDatabaseFactory;

/**
 * 当前线程的 mongodb 数据源ID栈，以及各数据源ID对应的 mongodb 工厂
 */
public class MongoTemplateContextHolder {

    private static final ThreadLocal<Deque<String>> CONTEXT_HOLDER = ThreadLocal.withInitial(ArrayDeque::new);

    /**
     * A ConcurrentHashMap because every thread shares it; putDbFactory replaces any factory
     * already stored under the id.
     */
    private static final Map<String, MongoDatabaseFactory> DB_FACTORY_MAP = new ConcurrentHashMap<>();

    /**
     * Throws when no factory is registered for the id, and does nothing otherwise.
     */
    public static void testMongoDataSource(String id) {
        if (!DB_FACTORY_MAP.containsKey(id)) {
            throw new RuntimeException("mongodb数据源不存在：" + id);
        }
    }

    public static void push(String id) {
        CONTEXT_HOLDER.get().push(id);
    }

    public static void poll() {
        Deque<String> deque = CONTEXT_HOLDER.get();
        deque.poll();
        if (deque.isEmpty()) {
            CONTEXT_HOLDER.remove();
        }
    }

    public static String getMongoTemplateKey() {
        return CONTEXT_HOLDER.get().peek();
    }

    public static MongoDatabaseFactory getCurrDbFactory() {
        String key = getMongoTemplateKey();
        // The null check is needed because ConcurrentHashMap.get throws on a null key; an empty
        // stack gives null, and so does an id with no factory.
        return key == null ? null : DB_FACTORY_MAP.get(key);
    }

    public static boolean containsDbFactory(String id) {
        return DB_FACTORY_MAP.containsKey(id);
    }

    public static void putDbFactory(String id, MongoDatabaseFactory factory) {
        DB_FACTORY_MAP.put(id, factory);
    }
}
