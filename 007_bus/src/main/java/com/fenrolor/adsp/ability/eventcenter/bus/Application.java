package com.fenrolor.adsp.ability.eventcenter.bus;

import com.fenrolor.adsp.ability.eventcenter.bus.feign.RuleFeign;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.web.servlet.ServletComponentScan;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

/**
 * 事件总线模块配置类
 * @className Application
 **/
@Configuration
@EnableFeignClients(clients={RuleFeign.class})
@MapperScan("com.fenrolor.adsp.ability.eventcenter.bus.mapper")
@ComponentScan
@ServletComponentScan
public class Application {
}
