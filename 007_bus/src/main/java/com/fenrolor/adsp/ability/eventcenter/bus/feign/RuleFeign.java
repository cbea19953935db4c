/*
 * Declares a Feign client for the rule-engine service, rooted at /rule/engine. Callers use it to
 * trigger a rule with any request body, and to read, release, take offline or delete a rule chain.
 */
package com.fenrolor.adsp.ability.eventcenter.bus.feign;

import com.fenrolor.adsp.common.common.Result;
import com.fenrolor.adsp.common.vo.abilityrule.RuleChainVo;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.cloud.openfeign.SpringQueryMap;
import org.springframework.core.io.Resource;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * 规则引擎链接信息
 */
@FeignClient(name = "rule-engine", path = "/rule/engine")
public interface RuleFeign {

    /**
     * Posts content as the JSON body to the rule named in the path, and returns the raw response
     * body as a Resource rather than a decoded Result.
     */
    @PostMapping("/rule/trigger/exceute/{ruleId}")
    ResponseEntity<Resource> apiTrigger(@PathVariable("ruleId") String ruleId, @RequestBody Object content);

    @GetMapping("/ruleChain/info")
    Result<RuleChainVo> info(@SpringQueryMap RuleChainVo ruleChainVo);

    @PutMapping("/ruleChain/release")
    Result release(@RequestBody RuleChainVo ruleChainVo);

    @PutMapping("/ruleChain/offline")
    Result<Integer> offline(@RequestBody RuleChainVo ruleChainVo);

    /**
     * The chain to delete is sent as a JSON body on a DELETE request, as with the PUT calls above.
     */
    @DeleteMapping("/ruleChain/delete")
    Result<Integer> delete(@RequestBody RuleChainVo ruleChainVo);

}
