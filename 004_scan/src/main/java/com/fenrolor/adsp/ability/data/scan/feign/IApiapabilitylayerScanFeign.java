/*
 * Declares a Feign HTTP client for the api-engine-ability service under the /scan path. One call
 * posts scanned endpoints as JSON to be saved. The other sends a Redis key, value and status as
 * query parameters to read or save a cache entry. Both return a Result wrapping a String.
 */
package com.fenrolor.adsp.ability.data.scan.feign;

import com.fenrolor.adsp.ability.data.scan.entity.ApiEndpoint;
import com.fenrolor.adsp.common.common.Result;

import java.util.List;

import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * The name is resolved to an instance of api-engine-ability, and path prefixes each mapping. Calls
 * therefore go to /scan/apabilitylayer and /scan/redisKeyValue.
 */
@EnableFeignClients
@FeignClient(name = "api-engine-ability",path = "/scan")
public interface IApiapabilitylayerScanFeign {
    /**
     * 扫描能力层方法/入参/出参等，并且落库
     * @param apiEndpoints
     * @return
     */
    @RequestMapping(value = "/apabilitylayer", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE)
    Result<String> apabilitylayer(@RequestBody List<ApiEndpoint> apiEndpoints);

    /**
     * 读取缓存
     * @param redisKey
     * @param redisValue
     * @param status
     * @return
     */
    @RequestMapping(value = "/redisKeyValue", method = RequestMethod.GET, consumes = MediaType.APPLICATION_JSON_VALUE)
    Result<String> redisReadGetSave(@RequestParam("redisKey") String redisKey, @RequestParam("redisValue") String redisValue, @RequestParam("status") String status);

}
