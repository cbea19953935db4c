/*
 * Marks a method or type to run against the Mongo store named by the method's first String
 * argument.
 */
package com.fenrolor.adsp.model.datasource.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface MongoDataSource {
    String value() default "";
}
