/*
 * Declarative Feign client for ums-service, with every request path resolved under /umsService;
 * Spring builds the proxy and callers get the raw Result back.
 */
package com.fenrolor.adsp.ability.approval.common.feign;

import com.fenrolor.adsp.common.common.Result;
import com.fenrolor.adsp.common.vo.ums.UserQueryVo;

import javax.validation.Valid;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.cloud.openfeign.SpringQueryMap;
import org.springframework.stereotype.Component;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestHeader;

@Component
@FeignClient(value = "ums-service",path = "/umsService")
public interface UmsClient {
    @GetMapping("/user/page")
    Result page(@SpringQueryMap @Valid UserQueryVo userQueryVo,
                @RequestHeader(required = false,value = "userId") String userId,
                @RequestHeader(value = "tenantId", required = false ) String tenantId ,
                @RequestHeader( required = false,value = "orgId") String orgId);
}
