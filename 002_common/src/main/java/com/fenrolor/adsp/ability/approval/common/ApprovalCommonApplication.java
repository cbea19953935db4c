/*
 * Configures the approval common module as a Spring configuration: it enables Feign clients in the
 * feign package, registers MyBatis mappers with a custom bean name generator, and turns on
 * component scanning, servlet component scanning and scheduling. Once the shared Jackson
 * ObjectMapper is injected, it is relaxed and handed to JSONUtil, so the static JSON helpers use
 * the same instance.
 */
package com.fenrolor.adsp.ability.approval.common;

import com.fenrolor.adsp.ability.approval.common.config.MapperBeanNameGenerator;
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
import org.springframework.scheduling.annotation.EnableScheduling;

import tk.mybatis.spring.annotation.MapperScan;

/**
 * @Description 审批流服务公共模块
 **/
@EnableFeignClients(basePackages = {
        "com.fenrolor.adsp.ability.approval.common.feign",
})
@Configuration
@MapperScan(
        basePackages = {"com.fenrolor.adsp.ability.approval.common.mapper"},
        nameGenerator = MapperBeanNameGenerator.class)
@ComponentScan
@ServletComponentScan
@EnableScheduling
public class ApprovalCommonApplication {

    @Autowired
    private ObjectMapper objectMapper;

    // Runs after injection, so objectMapper is already set when it is changed and published to
    // JSONUtil.
    @PostConstruct
    public void initJSONUtil() {
        objectMapper.disable(SerializationFeature.FAIL_ON_EMPTY_BEANS);
        objectMapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        JSONUtil.objectMapper = objectMapper;
    }
}
