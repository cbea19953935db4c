/*
 * Holds the Spring ApplicationContext in a static field once Spring injects it, and offers static
 * bean lookups by name or type. The dialect lookups build a bean name from a database-type prefix
 * given by MyMapperConfig, global or per storeId, followed by a mapper's simple class name, so one
 * mapper type can resolve to a different bean per database. Every lookup needs
 * setApplicationContext to have run first.
 */
package com.fenrolor.adsp.ability.data.common.util;

import com.fenrolor.adsp.ability.data.common.config.MyMapperConfig;

import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

@Component
public class MapperDialectBeanUtils implements ApplicationContextAware {

	private static ApplicationContext applicationContext; //Spring应用上下文环境

	@SuppressWarnings("unchecked")
	public static <T> T getBean(String beanName) {
		// A missing name yields null rather than an exception, so dialect lookup callers must
		// check for null.
		if(applicationContext.containsBean(beanName)){
			return (T) applicationContext.getBean(beanName);
		}
		return null;
	}

	public static <T> Map<String, T> getBeansOfType(Class<T> baseType){
		return applicationContext.getBeansOfType(baseType);
	}

	/**
	 * Unlike the name lookup, Spring throws here when no bean or more than one bean matches.
	 */
	public static <T> T getBean(Class T) {
		return (T) applicationContext.getBean(T);
	}

	/**
	 *  根据类对象的名产获取对应的数据库方言的子类
	 * @param T
	 * @param <T>
	 * @return
	 */
	public static <T> T getMapperDialectBean(Class T) {
		// With prefix "oracle" and class OrderMapper, the name looked up is "oracleOrderMapper".
		String beaName = MyMapperConfig.getMybatisDialect() + T.getSimpleName();
		return getBean(beaName);
	}

	/**
	 * 根据storeId获取数据库类型，获取对应动态数据源的类对象的名产获取对应的数据库方言的子类
	 * @param storeId
	 * @param c
	 * @param <T>
	 * @return
	 */
	public static <T> T getDynamicMapperDialectBean(String storeId, Class c) {
		return getDynamicMapperDialectBean(storeId,c.getSimpleName());
	}

	/**
	 * 根据storeId获取数据库类型，获取对应动态数据源的类对象的名产获取对应的数据库方言的子类
	 * @param storeId
	 * @param mpperClassSimpleName
	 * @param <T>
	 * @return
	 */
	public static <T> T getDynamicMapperDialectBean(String storeId, String mpperClassSimpleName) {
		String beaName = MyMapperConfig.getDynamicDataSourceType(storeId) + mpperClassSimpleName;
		return getBean(beaName);
	}

	public static boolean isStartsWithLetter(String str) {
		// An empty string throws StringIndexOutOfBoundsException and null throws
		// NullPointerException.
		char firstChar = str.charAt(0);
		boolean isLetter = Character.isLetter(firstChar);
		if (isLetter) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		MapperDialectBeanUtils.applicationContext = applicationContext;
	}

}
