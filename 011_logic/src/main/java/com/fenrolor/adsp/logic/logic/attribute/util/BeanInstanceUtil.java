/*
 * Builds a sample object graph from a class name by reflection. For types DataTypeDefaultEnum
 * knows, instance returns the enum's default value. For any other type it creates the class and
 * fills each declared field by calling itself on that field's type. For generic fields it also
 * builds a sample of the type argument and either puts it into the collection or passes an enum
 * element to a Creator constructor. Any reflective failure is printed and becomes null, and the
 * field being filled then gets that null.
 */
package com.fenrolor.adsp.logic.logic.attribute.util;

import com.fenrolor.adsp.common.utils.JSONUtil;
import com.fenrolor.adsp.logic.logic.enums.DataTypeDefaultEnum;
import com.fenrolor.adsp.logic.logic.source.entity.Creator;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class BeanInstanceUtil {

    /**
     * 实例化对象
     */
    public static Object instance(String classPath) {
        try {
            // Known types stop the recursion here. Any other type must be a loadable class with an
            // accessible no-argument constructor, or newInstance fails and null comes back.
            if (DataTypeDefaultEnum.contains(classPath)) {
                return DataTypeDefaultEnum.getDefaultVal(classPath);
            }
            final Class<?> aClass = Class.forName(classPath);
            Object o = aClass.newInstance();
            Field[] fields = o.getClass().getDeclaredFields();
            for (Field field : fields) {
                // 设置可访问权限
                field.setAccessible(true);
                final Class<?> fieldClass = field.getType();
                final String simpleName = fieldClass.getName();
                // getName gives the fully qualified name, e.g. java.util.List, so the enum lookups
                // and the com.fenrolor prefix test work on it. Only fields declared on the class
                // itself are filled; inherited ones keep what the constructor set.
                Object fo = instance(simpleName);
                final Type genericType = field.getGenericType();
                if (genericType != null && genericType instanceof ParameterizedType) {
                    final Type[] actualTypeArguments = ((ParameterizedType) genericType).getActualTypeArguments();
                    final Type kt = actualTypeArguments[0];
                    // Index 0 is the element type of a List or the key type of a Map; for
                    // List<String> this builds one sample String.
                    Object ki = instance(kt.getTypeName());
                    // When the enum's default for a flagged type is a List, one sample element is
                    // added. When it is a Map, the sample key is paired with a sample of the
                    // second type argument, so the result shows the inner shape.
                    if (DataTypeDefaultEnum.containsIsAbs(simpleName)) {
                        if (fo instanceof List) {
                            ((List) fo).add(ki);
                        } else if (fo instanceof Map) {
                            final Type vt = actualTypeArguments[1];
                            final Object vi = instance(vt.getTypeName());
                            ((Map) fo).put(ki, vi);
                        }
                    } else if (actualTypeArguments.length == 1 && simpleName.indexOf("com.fenrolor") == 0) {
                        // Project types with one type argument are rebuilt through a constructor
                        // taking Creator, given the enum element for that argument. A missing
                        // constructor ends in NoSuchMethodException and null.
                        final DataTypeDefaultEnum element = DataTypeDefaultEnum.elementOf(kt.getTypeName());
                        Constructor<?> constructor = fieldClass.getConstructor(Creator.class);
                        fo = constructor.newInstance(element);
                    }
                }
                field.set(o, fo);
            }

            return o;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // Reached only after one of the caught exceptions.
        return null;
    }

    /**
     * Prints the JSON of a sample DataTransitionAttriBute built by instance.
     */
    public static void main(String[] args) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        String s = "com.fenrolor.adsp.logic.logic.attribute.DataTransitionAttriBute";
        final Object instance = instance(s);
        System.out.println(JSONUtil.toJson(instance));
    }
}
