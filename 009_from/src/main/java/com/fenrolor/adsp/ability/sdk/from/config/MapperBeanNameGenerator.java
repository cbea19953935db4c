/*
 * Names each scanned bean by the last segment of its package followed by its simple class name, so
 * same-named interfaces in different packages get different bean names.
 */
package com.fenrolor.adsp.ability.sdk.from.config;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.context.annotation.AnnotationBeanNameGenerator;

public class MapperBeanNameGenerator extends AnnotationBeanNameGenerator {

    /**
     * 重写
     * 为了保证 MapperScannerConfigurer在 mysqlMapper和postgresqlMapper的beanName不重复
     * @param definition
     * @param registry
     * @return
     */
    @Override
    public String generateBeanName(BeanDefinition definition, BeanDefinitionRegistry registry) {
        String beanClassName = definition.getBeanClassName();
        if (beanClassName != null) {
            String fullyQualifiedClassName = beanClassName;
            int lastDotIndex = fullyQualifiedClassName.lastIndexOf('.');
            String packageName = (lastDotIndex > 0) ? fullyQualifiedClassName.substring(0, lastDotIndex) : "";
            String className = fullyQualifiedClassName.substring(lastDotIndex + 1);

            // 获取包名末尾部分
            String beanName = packageName.substring(packageName.lastIndexOf('.') + 1) + className;

            return beanName;
        }
        return super.generateBeanName(definition, registry);
    }
}
