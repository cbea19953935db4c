/*
 * Fetches files from the adsp-file service by path, for preview or download.
 */
package com.fenrolor.adsp.logic.logic.feign;

import feign.Response;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.stereotype.Component;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Component
@FeignClient("adsp-file")
public interface ToolsFileClient {

    /**
     * 根据文件路径预览文件
     * @param path 文件路径
     * @return
     */
    @RequestMapping(value = "/file/v1/preview/{path}",method = RequestMethod.GET)
    Response preview(@PathVariable("path") String path);

    /**
     * Both calls return the raw Feign Response, so status, headers and body stream reach the
     * caller undecoded, and the caller must close it.
     */
    @RequestMapping(value = "/file/v1/download/{path}", method = RequestMethod.GET)
    Response download(@PathVariable("path") String path);
}
