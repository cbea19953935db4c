/*
 * A Spring condition that matches only when the named DataSource annotation class can be loaded,
 * so anything guarded by it is registered only when that class is on the classpath.
 */
package com.fenrolor.adsp.shard.sphare.aspect;

import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.type.AnnotatedTypeMetadata;

public class DataSourceAnnotationExistsCondition implements Condition {
    @Override
    public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {
        try {
            Class.forName("com.fenrolor.adsp.model.datasource.annotation.DataSource");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
