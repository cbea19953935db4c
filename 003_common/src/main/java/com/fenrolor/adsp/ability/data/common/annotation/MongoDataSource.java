/*
 * Runtime marker for methods or types; the Mongo aspect's pointcut matches only annotated methods
 * and switches by the first argument, not by value.
 */
package com.fenrolor.adsp.ability.data.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * mongoDB 数据源注解
 */
@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface MongoDataSource {
    String value() default "";
}
