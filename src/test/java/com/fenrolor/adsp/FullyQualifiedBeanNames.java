package com.fenrolor.adsp;

import org.springframework.context.ApplicationContextInitializer;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.AnnotationConfigUtils;
import org.springframework.context.annotation.FullyQualifiedAnnotationBeanNameGenerator;

/**
 * Names the test context's scanned beans as AdspApplication.main does (fully qualified), so that
 * same-named classes of different parts do not clash in tests either.
 */
public class FullyQualifiedBeanNames implements ApplicationContextInitializer<ConfigurableApplicationContext> {

    @Override
    public void initialize(ConfigurableApplicationContext context) {
        context.getBeanFactory().registerSingleton(AnnotationConfigUtils.CONFIGURATION_BEAN_NAME_GENERATOR,
                FullyQualifiedAnnotationBeanNameGenerator.INSTANCE);
    }
}
