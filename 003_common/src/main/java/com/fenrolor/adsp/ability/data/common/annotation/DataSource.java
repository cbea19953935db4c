/*
 * Retained at run time so it can be read by reflection; value defaults to an empty string.
 */
package com.fenrolor.adsp.ability.data.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 数据源注解：方法或类上标注后，按第一个参数（数据源ID）切换动态数据源
 */
@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface DataSource {
    String value() default "";
}
