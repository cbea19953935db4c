/*
 * Gives each component bean a name made of the last segment of its package followed by its simple
 * class name, so classes with the same simple name in different packages get different bean names.
 * Definitions that carry no class name are named by the standard annotation-based rules instead.
 */
package com.fenrolor.adsp.ability.dataviewserver.sdk.config;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.context.annotation.AnnotationBeanNameGenerator;

/**
 * 自定义beanName生成器
 * 修改生成的beanName，增加包名
 */
public class MapperBeanNameGenerator extends AnnotationBeanNameGenerator {
    @Override
    public String generateBeanName(BeanDefinition definition, BeanDefinitionRegistry registry) {
        String beanClassName = definition.getBeanClassName();

        // Custom beanName
        if (beanClassName != null) {
            String fullyQualifiedClassName = beanClassName;
            int lastDotIndex = fullyQualifiedClassName.lastIndexOf('.');

            // A dot at index 0, or no dot at all, leaves the package empty. The name is then the
            // bare class name, because lastIndexOf on the empty package returns -1 and the
            // substring starts at 0.
            String packageName = lastDotIndex > 0 ? fullyQualifiedClassName.substring(0, lastDotIndex) : "";
            String className = fullyQualifiedClassName.substring(lastDotIndex + 1);
            // get last name of package
            String beanName = packageName.substring(packageName.lastIndexOf('.') + 1) + className;
            return beanName;
        }

        return super.generateBeanName(definition, registry);
    }
}
