/*
 * Feign client for the tools-file service. It uploads a file as multipart form data and downloads
 * a file by its path. Both calls take an optional file type.
 */
package com.fenrolor.adsp.ability.apiengine.feign;

import com.fenrolor.adsp.common.common.Result;

import feign.Response;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.stereotype.Component;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.multipart.MultipartFile;

@Component
@FeignClient("tools-file")
public interface ToolsFileClient {

    /**
     * Sends the file as the multipart part named file. fileType may be left null.
     */
    @RequestMapping(value = "/file/v1/uploadApi",method = RequestMethod.POST, consumes = "multipart/form-data")
    Result uploadApi(@RequestPart("file") MultipartFile multipartFile,
                     @RequestParam(value = "fileType", required = false) String fileType);

    /**
     * Returns the raw Feign Response rather than a Result. The caller reads the status, headers
     * and body stream itself and must close the response.
     */
    @RequestMapping(value = "/file/v1/downloadApi/{path}",method = RequestMethod.GET)
    Response download(@PathVariable("path") String path,
                      @RequestParam(value = "fileType", required = false) String fileType);
}
