/*
 * Gives each thread its own ReflectUtils: get creates one over a new JarClassLoader on first use,
 * and remove closes that loader and clears the slot.
 */
package com.fenrolor.adsp.logic.logic.attribute.util;

import cn.hutool.core.lang.JarClassLoader;

/**
 * 自定义插件 使用threadlocal存储每个线程的jar类加载器
 */
public class JarThreadLocalUtils {

    private static final ThreadLocal<ReflectUtils> threadLocal = new ThreadLocal<>();


    public static void set(ReflectUtils data) {
        threadLocal.set(data);
    }

    /**
     * Synchronized on the class, yet each thread still sees only its own value.
     */
    public static synchronized ReflectUtils get() {
        if (hasData()) {

            return threadLocal.get();
        }
        set(ReflectUtils.newInstance(new JarClassLoader()));
        return threadLocal.get();
    }

    public static void remove() {
        if (hasData()) {
            get().close();
        }
        threadLocal.remove();
    }

    public static boolean hasData() {
        return (threadLocal.get()) != null;
    }
}
