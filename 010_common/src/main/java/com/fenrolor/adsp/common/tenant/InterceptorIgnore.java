/*
 * Marker annotation for types and methods, kept at runtime so it can be read by reflection. Every
 * single-value attribute defaults to an empty string except dataPermission, which defaults to "1".
 */
package com.fenrolor.adsp.common.tenant;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * MyBatis 拦截器忽略注解
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface InterceptorIgnore {

    String tenantLine() default "";

    String dynamicTableName() default "";

    String blockAttack() default "";

    String illegalSql() default "";

    /**
     * 数据权限
     */
    String dataPermission() default "1";

    String sharding() default "";

    // Open-ended list of extra names, empty by default.
    String[] others() default {};

}
