/*
 * Builds Spring bean names from the last package segment plus the simple class name, so classes
 * with the same name in different packages get distinct bean names. Definitions without a class
 * name fall back to the default annotation-based naming.
 */
package com.fenrolor.adsp.ability.approval.common.config;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.context.annotation.AnnotationBeanNameGenerator;

/**
 * bean名字处理
 *
 *
 * */
public class MapperBeanNameGenerator extends AnnotationBeanNameGenerator {
    @Override
    public String generateBeanName (BeanDefinition beanDefinition, BeanDefinitionRegistry registry){
        //以包名最后一段加类名作为beanName，避免多模块下同名类的beanName冲突
        //获取类完全限定名
        String fullyQualifiedClassName = beanDefinition.getBeanClassName();
        if (fullyQualifiedClassName != null) {
            //便利检索最后一个.的位置
            int lastDotIndex = fullyQualifiedClassName.lastIndexOf('.');
            // With no dot, lastIndexOf gives -1, so the package is empty and the class name is the
            // whole string.
            String packageName = lastDotIndex > 0 ? fullyQualifiedClassName.substring(0, lastDotIndex) : "";
            String className = fullyQualifiedClassName.substring(lastDotIndex + 1);

            // 获取包名的最后一个部分
            int lastPackageDotIndex = packageName.lastIndexOf('.');
            // Example: com.a.mapper.UserMapper gives package com.a.mapper, segment mapper and bean
            // name mapperUserMapper.
            String lastPackageSegment = packageName.substring(lastPackageDotIndex + 1);

            String beanName = lastPackageSegment + className;
            return beanName;
        }
        return super.generateBeanName(beanDefinition,registry);
    }
}
