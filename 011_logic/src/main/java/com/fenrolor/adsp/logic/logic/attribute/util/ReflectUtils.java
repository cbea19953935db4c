/*
 * Loads classes from plugin jars and uses them by reflection to create instances, resolve enum
 * constants, call static or public methods and look up classes. Instance methods share one
 * URLClassLoader held for the object's life, such as the per-thread JarClassLoader from
 * JarThreadLocalUtils, so jars added with addURL stay loadable until close. Static methods build a
 * fresh URLClassLoader for a jar path on each call, so two calls give distinct Class objects even
 * for the same jar. Reflection failures come back as RuntimeException.
 */
package com.fenrolor.adsp.logic.logic.attribute.util;

import cn.hutool.core.lang.JarClassLoader;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.ClassUtils;

@Slf4j
public class ReflectUtils {


    /**
     * Every instance method loads through this loader, and close shuts it.
     */
    private URLClassLoader cl;

    /**
     * Package-private; other callers use newInstance, which rejects null with
     * NullPointerException.
     */
    ReflectUtils(URLClassLoader cl) {
        this.cl = cl;
    }

    public static ReflectUtils newInstance(URLClassLoader classLoader) {
        if (classLoader == null) {
            throw new NullPointerException();
        }
        ReflectUtils reflectUtils = new ReflectUtils(classLoader);
        return reflectUtils;
    }

    /**
     * The held loader must be a JarClassLoader, or the cast throws ClassCastException; classes in
     * the added jar become loadable by later calls on this object.
     */
    public void addURL(URL url) {
        JarClassLoader jarClassLoader = (JarClassLoader) cl;
        jarClassLoader.addURL(url);
    }


    /**
     * 【仅仅用于线程独立的jar包调用】
     * <p>
     * 获取已经加载的实例
     *
     * @param clazz           类路径
     * @param parameterClass  构造方法参数类型列表
     * @param parameterValues 构造方法参数值列表
     * @return
     */
    public Object getLoadedInstance(String clazz, Class<?>[] parameterClass, Object[] parameterValues) {
        // With a null or empty parameterClass the public no-arg constructor is used. Otherwise it
        // uses the public constructor whose parameter types match parameterClass exactly, passing
        // parameterValues in order. A missing class or constructor, or a constructor that throws,
        // ends as RuntimeException.
        Class<?> loadedClass = null;
        try {
            loadedClass = cl.loadClass(clazz);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
        if (loadedClass != null) {
            /**
             * 可以使用本jar包的所有实例
             */
            try {
                if (parameterClass == null || parameterClass.length == 0) {
                    /**
                     * 无参构造
                     */
                    Object instance = loadedClass.newInstance();
                    return instance;
                } else {
                    Constructor<?> constructor = loadedClass.getConstructor(parameterClass);
                    Object instance = constructor.newInstance(parameterValues);
                    return instance;
                }
            } catch (InvocationTargetException | InstantiationException | IllegalAccessException |
                     NoSuchMethodException e) {
                throw new RuntimeException(e);
            }
        }
        /**
         * 代表的是没有加载到对应的类
         */
        log.error("SDK插件实例化类异常：没有加载到类");
        throw new RuntimeException("没有加载到类");
    }

    /**
     * 【仅仅用于线程独立的jar包调用】
     * 获取已经加载的枚举
     *
     * @param clazz
     * @param enumConstant
     * @return
     */
    public Object getEnumInstance(String clazz, String enumConstant) {
        // Calls the enum's static valueOf, so enumConstant must match a constant name exactly; an
        // unknown name throws inside valueOf and arrives wrapped in a RuntimeException.
        try {
            Class<?> enumClass = cl.loadClass(clazz);
            Object enumObj = enumClass.getMethod("valueOf", String.class).invoke(null, enumConstant);
            return enumObj;
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException | IllegalAccessException | NoSuchMethodException e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * 【仅仅用于线程独立的jar包调用】
     *
     * @param clazz
     * @param method
     * @param parameterClass
     * @param parameterValues
     * @return
     */
    public Object invokeStaticMethod(String clazz, String method, Class<?>[] parameterClass, Object[] parameterValues) {
        // Finds a public method by exact parameter types and invokes it with a null receiver,
        // returning boxed primitives, or null for void. A non-static method makes invoke throw
        // NullPointerException, which is not wrapped.
        Class<?> loadedClass = null;
        try {
            loadedClass = cl.loadClass(clazz);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
        if (loadedClass != null) {
            /**
             * 可以使用本jar包的所有实例
             */
            try {
                Method staticMethod = loadedClass.getMethod(method, parameterClass);
                return staticMethod.invoke(null, parameterValues);
            } catch (InvocationTargetException | IllegalAccessException |
                     NoSuchMethodException e) {
                throw new RuntimeException(e);
            }
        }
        /**
         * 代表的是没有加载到对应的类
         */
        log.error("SDK插件实例化类异常：没有加载到类");
        throw new RuntimeException("没有加载到类");
    }

    /**
     * 【仅仅用于线程独立的jar包调用】
     *
     * @param clazz
     * @return
     */
    public Class getClass(String clazz) {
        // The held loader is tried first, then Commons Lang ClassUtils.getClass, which also
        // accepts primitive names such as int; a RuntimeException comes only when both fail.
        try {
            Class<?> loadedClass = cl.loadClass(clazz);
            return loadedClass;
        } catch (ClassNotFoundException e) {
            try {
                return ClassUtils.getClass(clazz);
            } catch (ClassNotFoundException ex) {
                throw new RuntimeException(ex);
            }
        }
    }

    /**
     * Once closed, the loader loads no new classes, while classes already loaded stay usable; an
     * IOException is ignored. JarThreadLocalUtils.remove calls this before clearing its slot.
     */
    public void close() {
        try {
            if (cl != null) {
                cl.close();
            }
        } catch (IOException e) {}
    }


    /*******************************以下所有方法没有线程独立************************************/


    public static Object getLoadedInstance(String jarName, String clazz, Class<?>[] parameterClass, Object[] parameterValues) {
        //  加载JAR文件
        File jarFile = new File(jarName);
        // Same construction rules as the instance getLoadedInstance, but through a new loader over
        // the single jar at jarName, resolved against the working directory when relative. Its
        // parent is the default loader, so classpath classes are found before the jar's.
        URLClassLoader classLoader = null;
        try {
            URL url = jarFile.toURI().toURL();
            classLoader = URLClassLoader.newInstance(new URL[]{url});
        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        }

        Class<?> loadedClass = null;
        try {
            loadedClass = classLoader.loadClass(clazz);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }


        if (loadedClass != null) {
            /**
             * 可以使用本jar包的所有实例
             */
            try {
                if (parameterClass == null || parameterClass.length == 0) {
                    /**
                     * 无参构造
                     */
                    Object instance = loadedClass.newInstance();
                    return instance;
                } else {
                    Constructor<?> constructor = loadedClass.getConstructor(parameterClass);
                    Object instance = constructor.newInstance(parameterValues);
                    return instance;
                }
            } catch (InvocationTargetException | InstantiationException |
                     IllegalAccessException |
                     NoSuchMethodException e) {
                throw new RuntimeException(e);
            }
        }

        /**
         * 代表的是没有加载到对应的类
         */
        log.error("SDK插件实例化类异常：没有加载到类");
        throw new RuntimeException("没有加载到类");

    }

    /**
     * Like the instance version, but through a new loader for jarName, so constants from separate
     * calls belong to different enum classes and are never equal.
     */
    public static Object getEnumInstance(String jarName, String clazz, String enumConstant) {
        File jarFile = new File(jarName);

        URLClassLoader classLoader = null;
        URL url = null;
        try {
            url = jarFile.toURI().toURL();
            classLoader = URLClassLoader.newInstance(new URL[]{url});
            Class<?> enumClass = classLoader.loadClass(clazz);
            Object enumObj = enumClass.getMethod("valueOf", String.class).invoke(null, enumConstant);
            return enumObj;
        } catch (MalformedURLException | ClassNotFoundException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException | IllegalAccessException |
                 NoSuchMethodException e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * 通过反射调用对象的公共方法
     *
     * @param o
     * @param method
     * @param paramters
     * @param values
     * @return 方法返回值
     */
    public static Object invokeClassMethod(Object o, String method, Class<?>[] paramters, Object[] values) {
        // Looks up a public method, inherited ones included, on o's runtime class by exact
        // parameter types: Integer.class does not match an int parameter and ends as
        // RuntimeException. A null o throws NullPointerException.
        try {
            Object res = o.getClass().getMethod(method, paramters).invoke(o, values);
            return res;
        } catch (IllegalAccessException | InvocationTargetException |
                 NoSuchMethodException e) {
            throw new RuntimeException(e);
        }


    }




    /**
     * Static call through a new loader for the jar at jarName; the lookup and argument rules match
     * the instance invokeStaticMethod.
     */
    public static Object invokeStaticMethod(String jarName, String clazz, String method, Class<?>[] parameterClass, Object[] parameterValues) {
        //  加载JAR文件
        File jarFile = new File(jarName);
        URLClassLoader classLoader = null;
        try {
            URL url = jarFile.toURI().toURL();
            classLoader = URLClassLoader.newInstance(new URL[]{url});
        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        }

        Class<?> loadedClass = null;
        try {
            loadedClass = classLoader.loadClass(clazz);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }

        if (loadedClass != null) {
            /**
             * 可以使用本jar包的所有实例
             */
            try {
                Method staticMethod = loadedClass.getMethod(method, parameterClass);
                return staticMethod.invoke(null, parameterValues);
            } catch (InvocationTargetException | IllegalAccessException |
                     NoSuchMethodException e) {
                throw new RuntimeException(e);
            }
        }

        /**
         * 代表的是没有加载到对应的类
         */
        log.error("SDK插件实例化类异常：没有加载到类");
        throw new RuntimeException("没有加载到类");

    }

    /**
     * Class lookup through a new loader for jarName, with the same ClassUtils fallback as the
     * instance getClass.
     */
    public static Class getClass(String jarName, String clazz) {
        //  加载JAR文件
        File jarFile = new File(jarName);
        URLClassLoader classLoader = null;
        try {
            URL url = jarFile.toURI().toURL();
            classLoader = URLClassLoader.newInstance(new URL[]{url});
            Class<?> loadedClass = classLoader.loadClass(clazz);
            return loadedClass;
        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        } catch (ClassNotFoundException e) {
            try {
                return ClassUtils.getClass(clazz);
            } catch (ClassNotFoundException ex) {
                throw new RuntimeException(ex);
            }
        }
    }

}
