/*
 * Keeps the Spring ApplicationContext and a RedisTool in static fields, so code outside the
 * container can look up beans and register new bean definitions at runtime. Spring fills both
 * fields while it builds this component. Before that, getBean and registerBean run against a null
 * context and fail with a NullPointerException.
 */
package com.fenrolor.adsp.ability.apiengine.util;

import com.fenrolor.adsp.redis.tool.redis.RedisTool;
import com.fenrolor.common.exception.BaseException;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public final class SpringTool implements ApplicationContextAware {

    /**
     * Spring应用上下文环境
     */
    private static ApplicationContext applicationContext = null;
    public static RedisTool redisTool;

    public static ApplicationContext getApplicationContext() {
        return applicationContext;
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {

        // Only the first context is kept, and any later call leaves it unchanged.
        if (SpringTool.applicationContext == null) {
            SpringTool.applicationContext = applicationContext;
        }
    }

    @Autowired
    public void setRedisTool(RedisTool redisTool) {
        SpringTool.redisTool = redisTool;
    }

    // 通过class获取 Bean.
    public static <T> T getBean(Class<T> clazz) {
        // Spring throws if no bean of this type exists, or if more than one does.
        return getApplicationContext().getBean(clazz);
    }

    // 通过name获取 Bean.
    public static Object getBean(String name) {
        return getApplicationContext().getBean(name);
    }

    /**
     * 获取按名称自动注入的BeanDefinition
     *
     * @param beanClazz
     * @return
     */
    private static BeanDefinition getAutowireBeanDefinition(Class<?> beanClazz) {
        // 创建通用Bean定义的构建器
        BeanDefinitionBuilder builder = BeanDefinitionBuilder.genericBeanDefinition(beanClazz);
        // Properties of the new bean are filled from beans whose names match the property names.
        builder.setAutowireMode(AutowireCapableBeanFactory.AUTOWIRE_BY_NAME);
        //设置Bean的角色为ROLE_APPLICATION, 即用户定义
        builder.setRole(BeanDefinition.ROLE_APPLICATION);
        // The definition is only built here; the bean itself is created when it is first
        // requested.
        return builder.getRawBeanDefinition();
    }

    /**
     * 注册bean
     *
     * @param beanName  bean名称
     * @param beanClazz bean class
     * @param isOver    是否允许覆盖
     */
    public static void registerBean(String beanName, Class<?> beanClazz, boolean isOver) {
        // 首先获取当前applicationContext的beanFactory
        ConfigurableApplicationContext configurableApplicationContext = (ConfigurableApplicationContext) applicationContext;
        DefaultListableBeanFactory defaultListableBeanFactory = (DefaultListableBeanFactory) configurableApplicationContext.getBeanFactory();
        // A name that is already taken is rejected unless overriding is allowed.
        if (defaultListableBeanFactory.isBeanNameInUse(beanName) && !isOver) {
            throw new BaseException("beanName 已存在");
        }
        // 获取对应class 的 BeanDefinition
        BeanDefinition beanDefinition = getAutowireBeanDefinition(beanClazz);
        // This flag is set on the shared bean factory and stays in force for every later
        // registration.
        defaultListableBeanFactory.setAllowBeanDefinitionOverriding(isOver);
        // 将 BeanDefinition注册进容器
        defaultListableBeanFactory.registerBeanDefinition(beanName, beanDefinition);
    }
}
