/*
 * Declares the HTTP calls this module makes to the adsp-api service under the /api/engine prefix,
 * with each answer wrapped in a Result. Spring Cloud OpenFeign builds the implementation.
 * @SpringQueryMap turns an object's fields into query parameters, while @RequestBody sends the
 * object as JSON.
 */
package com.fenrolor.adsp.logic.logic.feign;

import com.fenrolor.adsp.common.common.Result;
import com.fenrolor.adsp.common.vo.apiserver.ApiAddDataSourceVo;
import com.fenrolor.adsp.common.vo.apiserver.ApiEngineApisVo;
import com.fenrolor.adsp.common.vo.apiserver.ApiGroupIdVo;
import com.fenrolor.adsp.common.vo.apiserver.ApiInfoDTO;
import com.fenrolor.adsp.common.vo.apiserver.data.ApiEngineParameter;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.cloud.openfeign.SpringQueryMap;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(value = "adsp-api",
        path = "/api/engine")
public interface ApiEngineClient {

    /**
     * Example: an ApiEngineApisVo is sent as GET /api/engine/uri/ruleRefCount with its properties
     * in the query string, and a single integer comes back.
     */
    @RequestMapping(value = "/uri/ruleRefCount", method = RequestMethod.GET)
    Result<Integer> ruleRefCount(@SpringQueryMap ApiEngineApisVo apiEngineApisVo);

    @GetMapping(value = "/apiParameter/getParameters", consumes = MediaType.APPLICATION_JSON_UTF8_VALUE)
    Result<List<ApiEngineParameter>> getParameters(@SpringQueryMap ApiEngineParameter apiEngineParameter);

    /**
     * Unlike the neighbouring lookups, the criteria object travels as a JSON body on a GET
     * request; consumes sets the JSON content type for it.
     */
    @GetMapping(value = "/uri/queryApis", consumes = MediaType.APPLICATION_JSON_UTF8_VALUE)
    Result<List<ApiEngineApisVo>> listQueryApis(@RequestBody ApiEngineApisVo apiEngineApisVo);


    /**
     * The id is sent as the query parameter named apiId rather than in the path.
     */
    @RequestMapping(value = "/uri/getChainAPI", method = RequestMethod.GET)
    Result<ApiInfoDTO> getChainAPI(@RequestParam("apiId") String apiId);

    /**
     * 按条件查询API分组
     */
    @GetMapping("/apiGroup/selectByParam")
    Result<List<ApiGroupIdVo>> groupSelectByParam(@SpringQueryMap ApiGroupIdVo apiGroupIdVo);

    /**
     * The VO goes as a JSON body on a PUT, and the String answer comes back inside Result.
     */
    @RequestMapping(value = "/uri/updateChainApi", method = RequestMethod.PUT)
    Result<String> updateChainApi(@RequestBody ApiAddDataSourceVo apiAddDataSourceVo);
}
