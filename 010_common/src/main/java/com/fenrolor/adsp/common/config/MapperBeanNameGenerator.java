/*
 * Names each scanned bean by prefixing its simple class name with the last segment of its package,
 * so classes with the same simple name in different packages get distinct bean names. Definitions
 * with no class name fall back to Spring's annotation-based naming.
 */
package com.fenrolor.adsp.common.config;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.context.annotation.AnnotationBeanNameGenerator;

public class MapperBeanNameGenerator extends AnnotationBeanNameGenerator {

    @Override
    public String generateBeanName(BeanDefinition definition,BeanDefinitionRegistry registry) {
        String beanClassName = definition.getBeanClassName();
        if (beanClassName != null) {
            String fullyQualifiedClassName = beanClassName;
            int lastDotIndex = fullyQualifiedClassName.lastIndexOf('.');
            String packageName = (lastDotIndex > 0) ? fullyQualifiedClassName.substring(0, lastDotIndex) : "";
            String className = fullyQualifiedClassName.substring(lastDotIndex + 1);
            // Example: com.x.mapper.UserMapper gives mapperUserMapper. A class in the default
            // package has an empty package name, so it gets just its class name.
            String beanName = packageName.substring(packageName.lastIndexOf('.') + 1) + className;
            return beanName;
        }
        return super.generateBeanName(definition, registry);
    }
}
