/*
 * Keeps the ApplicationContext that Spring hands over in a static field, so static code can look
 * up beans and register new ones at runtime. The static methods depend on setApplicationContext
 * having run; before that the field is null and calls throw NullPointerException. Both register
 * methods cast the context to ConfigurableApplicationContext and its factory to
 * DefaultListableBeanFactory. They refuse a name already in use unless isOver is true, then set
 * the factory's overriding flag before registering.
 */
package com.fenrolor.adsp.ability.data.common.config;

import com.fenrolor.common.exception.BaseException;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.stereotype.Component;

/**
 * 上下文工具类
 */
@Component
public class ApplicationContextUtils implements ApplicationContextAware {

    private static ApplicationContext context;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        // Static so the getters work for callers that are not beans.
        context = applicationContext;
    }

    public static Object getBean(String beanName) {
        return context.getBean(beanName);
    }

    public static <T> T getBean(Class<T> clazz) {
        return context.getBean(clazz);
    }

    /**
     * 注册一个单例模式的bean
     * @param beanName  bean名称
     * @param instance  bean对象
     * @param isOver    beanName存在时，是否覆盖
     */
    public static void registerBean(String beanName, Object instance, boolean isOver) {
        // 获取bean工厂
        ConfigurableApplicationContext configurableApplicationContext = (ConfigurableApplicationContext) context;
        DefaultListableBeanFactory defaultListableBeanFactory = (DefaultListableBeanFactory) configurableApplicationContext.getBeanFactory();
        // 是否存在重复的beanName
        if(defaultListableBeanFactory.isBeanNameInUse(beanName) && !isOver) {
            throw new BaseException("beanName 已存在");
        }
        // 允许重复定义beanName
        defaultListableBeanFactory.setAllowBeanDefinitionOverriding(isOver);
        // 注册bean  单例
        defaultListableBeanFactory.registerSingleton(beanName, instance);
    }
    /**
     * 注册一个bean定义
     * @param beanName        bean名称
     * @param beanDefinition  bean定义
     * @param isOver          beanName存在时，是否覆盖
     */
    public static void registerBeanDefinition(String beanName, BeanDefinition beanDefinition, boolean isOver) {
        // 获取bean工厂
        ConfigurableApplicationContext configurableApplicationContext = (ConfigurableApplicationContext) context;
        DefaultListableBeanFactory defaultListableBeanFactory = (DefaultListableBeanFactory) configurableApplicationContext.getBeanFactory();
        // 是否存在重复的beanName
        if(defaultListableBeanFactory.isBeanNameInUse(beanName) && !isOver) {
            throw new BaseException("beanName 已存在");
        }
        // 允许重复定义beanName
        defaultListableBeanFactory.setAllowBeanDefinitionOverriding(isOver);
        // 注册bean
        defaultListableBeanFactory.registerBeanDefinition(beanName, beanDefinition);
    }
}
