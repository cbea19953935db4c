/*
 * Spring configuration for the form module: it scans its own package for components and servlet
 * components, and registers tk.mybatis mappers under the mapper package with bean names from the
 * common MapperBeanNameGenerator.
 */
package com.fenrolor.adsp.ability.sdk.from;

import com.fenrolor.adsp.common.config.MapperBeanNameGenerator;
import com.fenrolor.adsp.common.utils.JSONUtil;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.web.servlet.ServletComponentScan;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

import tk.mybatis.spring.annotation.MapperScan;

@Configuration
@MapperScan(value = {"com.fenrolor.adsp.ability.sdk.from.mapper"}, nameGenerator  = MapperBeanNameGenerator.class)
@ComponentScan
@ServletComponentScan
public class FromSdkApplication {

    @Autowired
    private ObjectMapper objectMapper;

    /**
     * 初始化JSON工具
     */
    @PostConstruct
    public void initJSONUtil(){
        //空Bean转json时不报错
        objectMapper.disable(SerializationFeature.FAIL_ON_EMPTY_BEANS);
        //设置和并json和bean时有属性不匹配忽略转换
        objectMapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        // This runs only after both features are disabled. The mapper is the injected bean, so the
        // relaxed settings also apply to every other user of it.
        JSONUtil.objectMapper = objectMapper;
    }
}
