/*
 * Lombok data holder naming a jar, class and method, with arrays of parameter types and values.
 */
package com.fenrolor.adsp.logic.logic.attribute;

import lombok.Data;

@Data
public class JarMethodParameters {
    private String jarName;
    private String clazz;
    private String method;
    private Class<?>[] parameterTypes;
    private Object[] parameterValues;
}
