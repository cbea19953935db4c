package com.fenrolor.adsp.page;

import com.fenrolor.adsp.common.config.MapperBeanNameGenerator;

import org.springframework.boot.web.servlet.ServletComponentScan;
import org.springframework.context.annotation.Configuration;

import tk.mybatis.spring.annotation.MapperScan;

/**
 * Registers the mappers in com.fenrolor.adsp.page.mapper, with bean names from
 * MapperBeanNameGenerator.
 */
@Configuration
@MapperScan(value = {"com.fenrolor.adsp.page.mapper"},nameGenerator = MapperBeanNameGenerator.class)
@ServletComponentScan
public class PageSdkApplication {

}
