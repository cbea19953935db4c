/*
 * HTTP entry points that run a rule chain by its id and look up a chain's record. Both trigger
 * mappings share one path: a multipart form request goes to the form handler, other posts to the
 * body handler, and both hand the payload unchanged to ITriggerRuleService.trigger. The test path
 * calls triggerAdditionalTest instead.
 */
package com.fenrolor.adsp.logic.logic.controller;

import com.fenrolor.adsp.common.common.Result;
import com.fenrolor.adsp.logic.logic.entity.RuleChain;
import com.fenrolor.adsp.logic.logic.mapper.RuleChainMapperCommon;
import com.fenrolor.adsp.logic.logic.service.ITriggerRuleService;

import java.util.Map;

import javax.annotation.Resource;

import org.springframework.http.MediaType;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 规则引擎的触发与规则链查询
 */
@RestController
@RequestMapping("/rule/engine")
public class TriggerRuleController {

    @Resource
    private ITriggerRuleService triggerRuleService;

    /**
     * The bean is picked by the mybatis.dialect property: a value of mysql selects the bean named
     * mysqlRuleChainMapper.
     */
    @Resource(name = "${mybatis.dialect}RuleChainMapper")
    private RuleChainMapperCommon ruleChainMapper;

    /**
     * The body is optional, so data is null when the request carries none.
     */
    @PostMapping("/rule/trigger/exceute/{ruleId}")
    public Result trigger(@PathVariable("ruleId") String ruleId, @RequestBody(required = false) Object data) {
        return triggerRuleService.trigger(ruleId, data);
    }

    /**
     * 以表单触发：表单字段为Request资源，上传的file交给导入插件
     */
    @PostMapping(value = "/rule/trigger/exceute/{ruleId}", consumes = MediaType.MULTIPART_FORM_DATA_VALUE)
    public Result triggerForm(@PathVariable("ruleId") String ruleId, @RequestParam Map<String, Object> data) {
        // Form fields arrive as a name-to-value map and go to the same trigger call as a JSON
        // body.
        return triggerRuleService.trigger(ruleId, data);
    }

    @PostMapping("/rule/trigger/exceute/test/{ruleId}")
    public Result triggerTest(@PathVariable("ruleId") String ruleId, @RequestBody(required = false) Object data) {
        return triggerRuleService.triggerAdditionalTest(ruleId, data);
    }

    @GetMapping("/ruleChain/info")
    public Result<RuleChain> info(RuleChain ruleChain) {
        // Query-string parameters bind onto RuleChain's fields, and that object is handed to
        // selectOne to find a single chain.
        return Result.success(ruleChainMapper.selectOne(ruleChain));
    }
}
