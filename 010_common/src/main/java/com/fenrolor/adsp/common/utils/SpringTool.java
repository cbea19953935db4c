/*
 * Spring component that stores the application context in a static field when the container sets
 * it, so code outside beans can look beans up by type or name.
 */
package com.fenrolor.adsp.common.utils;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * Static access to the application's beans.
 */
@Component
public class SpringTool implements ApplicationContextAware {

    private static ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext context) throws BeansException {
        SpringTool.applicationContext = context;
    }

    public static <T> T getBean(Class<T> type) {
        // Throws NullPointerException if called before the container has set the context.
        return applicationContext.getBean(type);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getBean(String name) {
        // Unchecked cast: a wrong T fails with ClassCastException where the caller assigns the
        // result.
        return (T) applicationContext.getBean(name);
    }
}
