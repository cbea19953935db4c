/*
 * Provides static bean lookups over the Spring application context, which Spring stores in a
 * static field through setApplicationContext. The dialect-aware variants build a bean name by
 * prefixing a mapper's simple name with either the global MyBatis dialect or a store's own type
 * from MyMapperConfig. The static methods work only after this component has been created.
 */
package com.fenrolor.adsp.model.datasource.util;

import com.fenrolor.adsp.model.datasource.config.MyMapperConfig;

import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

@Component
public class MapperDialectBeanUtils implements ApplicationContextAware {

    private static ApplicationContext applicationContext;

    public static <T> T getBean(String beanName) {
        // Returns null rather than throwing when no bean has the name, and the dialect lookups
        // below inherit this behaviour.
        if (applicationContext.containsBean(beanName)) {
            return (T) applicationContext.getBean(beanName);
        } else {
            return null;
        }
    }

    public static <T> Map<String, T> getBeansOfType(Class<T> baseType) {
        return applicationContext.getBeansOfType(baseType);
    }

    public static <T> T getBean(Class clazz) {
        // Unlike the name lookup, this defers to Spring, which throws when no single bean of the
        // type exists.
        return (T) applicationContext.getBean(clazz);
    }

    public static <T> T getMapperDialectBean(Class clazz) {
        String beaName = MyMapperConfig.getMybatisDialect() + clazz.getSimpleName();
        return (T) getBean(beaName);
    }

    public static <T> T getDynamicMapperDialectBean(String storeId, Class c) {
        Object bean = getDynamicMapperDialectBean(storeId, c.getSimpleName());
        return (T) bean;
    }

    public static <T> T getDynamicMapperDialectBean(String storeId, String mpperClassSimpleName) {
        // The store's type is joined to the simple name with no separator, so type t and name
        // XMapper give the bean name tXMapper.
        String beaName = MyMapperConfig.getDynamicDataSourceType(storeId) + mpperClassSimpleName;
        return (T) getBean(beaName);
    }

    public static <T> T getDynamicMapperBeas(String storeId, String mpperClassSimpleName) {
        String beaName = mpperClassSimpleName;
        return (T) getBean(beaName);
    }

    public static boolean isStartsWithLetter(String str) {
        // An empty string throws StringIndexOutOfBoundsException here, and null throws
        // NullPointerException.
        char firstChar = str.charAt(0);
        boolean isLetter = Character.isLetter(firstChar);
        if (isLetter) {
            return true;
        } else {
            return false;
        }
    }

    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        MapperDialectBeanUtils.applicationContext = applicationContext;
    }
}
