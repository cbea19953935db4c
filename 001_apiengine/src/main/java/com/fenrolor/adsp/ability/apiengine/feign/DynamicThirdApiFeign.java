/*
 * Calls endpoints of the api-engine-ability service found through service discovery, with the
 * target path chosen at call time instead of a fixed mapping. Each method returns the response as
 * an untyped deserialized object.
 */
package com.fenrolor.adsp.ability.apiengine.feign;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.cloud.openfeign.SpringQueryMap;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * 第三方API Feign
 *
 */
@FeignClient(name = "api-engine-ability", contextId = "dynamicThirdApiFeign")
public interface DynamicThirdApiFeign {

    /**
     * In the GET form, SpringQueryMap expands the fields of params into query parameters.
     */
    @RequestMapping(value = "{path}", method = RequestMethod.GET, consumes = MediaType.APPLICATION_JSON_VALUE)
    Object thirdApiRequestWithGet(@PathVariable("path") String path, @SpringQueryMap Object params);

    /**
     * In the POST form, params is serialized into the JSON request body.
     */
    @RequestMapping(value = "{path}", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE)
    Object thirdApiRequestWithPost(@PathVariable("path") String path, @RequestBody Object params);

}
