/*
 * Names each scanned bean after the last segment of its package plus its simple class name, so
 * same-named mappers in different packages get distinct bean names.
 */
package com.fenrolor.adsp.ability.sdk.dataset.config;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.context.annotation.AnnotationBeanNameGenerator;

public class MapperBeanNameGenerator extends AnnotationBeanNameGenerator {
    @Override
    public String generateBeanName(BeanDefinition definition, BeanDefinitionRegistry registry) {
        String beanClassName = definition.getBeanClassName();
        if (beanClassName != null) {
            // 拆分包名与类名
            String fullyQualifiedClassName = beanClassName;
            int lastDotIndex = fullyQualifiedClassName.lastIndexOf('.');
            // For a.mapper.mysql.DynamicDataMapper this yields mysqlDynamicDataMapper; a class
            // with no package gives an empty prefix, so the name is just the class name.
            String packageName = lastDotIndex > 0 ? fullyQualifiedClassName.substring(0, lastDotIndex) : "";
            String className = fullyQualifiedClassName.substring(lastDotIndex + 1);

            // 提取 package 的最后一部分作为特定前缀
            String beanName= packageName.substring(packageName.lastIndexOf('.') + 1)+className;
            return beanName;
        }

        // 默认情况下使用父类的逻辑
        return super.generateBeanName(definition, registry);
    }
}
