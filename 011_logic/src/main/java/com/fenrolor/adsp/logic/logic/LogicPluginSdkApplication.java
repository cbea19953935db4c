/*
 * Configures the logic module's Spring context by enabling Feign clients and tk.mybatis mappers in
 * its own subpackages and scanning components and servlet components. Once Spring injects the
 * shared ObjectMapper, it relaxes that mapper's settings and hands it to JSONUtil.
 */
package com.fenrolor.adsp.logic.logic;

import com.fenrolor.adsp.common.config.MapperBeanNameGenerator;
import com.fenrolor.adsp.common.utils.JSONUtil;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.web.servlet.ServletComponentScan;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

import tk.mybatis.spring.annotation.MapperScan;

@Configuration
//扫描feign包下的FeignClient接口
@EnableFeignClients(basePackages = "com.fenrolor.adsp.logic.logic.feign")
//扫描mapper包下的Mapper接口
@MapperScan(value = "com.fenrolor.adsp.logic.logic.mapper", nameGenerator = MapperBeanNameGenerator.class)
//扫描当前包下的组件加入spring 容器中
@ComponentScan

//添加@ServletComponentScan注解后，Servlet可以直接通过@WebServlet注解自动注册，Filter可以直接通过@WebFilter注解自动注册
@ServletComponentScan


public class LogicPluginSdkApplication {

    @Autowired
    private ObjectMapper objectMapper;

    /**
     * Runs after injection, so objectMapper is set here. The changes apply to the injected
     * instance itself, so any bean sharing it sees them.
     */
    @PostConstruct
    public void initJSONUtil(){
        //处理实体类转JSON的异常
        //没有任何属性的对象 json化时不报无法序列化的异常
        objectMapper.disable(SerializationFeature.FAIL_ON_EMPTY_BEANS);

        //忽略在json字符串中存在，但是在java对象中不存在对应属性的情况。防止错误
        objectMapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);


        // Assigned only after both features are disabled, so JSONUtil never gets a stricter
        // mapper.
        JSONUtil.objectMapper = objectMapper;
    }

}
