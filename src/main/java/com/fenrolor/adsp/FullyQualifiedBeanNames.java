package com.fenrolor.adsp;

import org.springframework.context.ApplicationContextInitializer;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.AnnotationConfigUtils;
import org.springframework.context.annotation.FullyQualifiedAnnotationBeanNameGenerator;

/**
 * Names scanned beans by their fully qualified class names, so that same-named classes of different
 * parts do not clash; registered in META-INF/spring.factories, it serves the program and its tests alike.
 */
public class FullyQualifiedBeanNames implements ApplicationContextInitializer<ConfigurableApplicationContext> {

    @Override
    public void initialize(ConfigurableApplicationContext context) {
        // Registered under the name the configuration processor reads its generator from, before
        // any scan runs, so every scanned bean gets its fully qualified class name.
        context.getBeanFactory().registerSingleton(AnnotationConfigUtils.CONFIGURATION_BEAN_NAME_GENERATOR,
                FullyQualifiedAnnotationBeanNameGenerator.INSTANCE);
    }
}
