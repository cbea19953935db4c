/*
 * Each push must be matched by a poll on the same thread, or the id stays and leaks into later
 * work on a pooled thread; peek gives null when the stack is empty.
 */
package com.fenrolor.adsp.ability.data.common.datasource;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * 当前线程的数据源ID栈，栈顶为当前使用的数据源；为空时使用默认数据源
 */
public class DynamicContextHolder {

    private static final ThreadLocal<Deque<String>> CONTEXT_HOLDER = ThreadLocal.withInitial(ArrayDeque::new);

    public static String peek() {
        return CONTEXT_HOLDER.get().peek();
    }

    public static void push(String dataSourceId) {
        CONTEXT_HOLDER.get().push(dataSourceId);
    }

    public static void poll() {
        Deque<String> deque = CONTEXT_HOLDER.get();
        deque.poll();
        // Removing the ThreadLocal once the stack is empty frees it on pooled threads, and the
        // next get creates a fresh empty deque.
        if (deque.isEmpty()) {
            CONTEXT_HOLDER.remove();
        }
    }
}
