package com.fenrolor.adsp.ability.apiengine.feign;

import com.fenrolor.adsp.common.common.Result;
import com.fenrolor.adsp.common.vo.abilityrule.DataApiVo;
import com.fenrolor.adsp.common.vo.abilityrule.InvocatExampleRespVo;
import com.fenrolor.adsp.common.vo.abilityrule.RuleApiInputParameterVo;
import com.fenrolor.adsp.common.vo.abilityrule.RuleChainVo;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.cloud.openfeign.SpringQueryMap;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 调用规则引擎接口
 *
 */
@FeignClient(name = "rule-engine", contextId = "ruleChainFeign", url = "${rule-engine.management-url:}", path = "/rule/engine")
public interface RuleChainFeign {

    /**
     * 发布规则链
     *
     * @param ruleChainVo
     * @return
     */
    @PutMapping("/ruleChain/release")
    Result<Integer> release(@RequestBody RuleChainVo ruleChainVo);

    /**
     * 下线规则链
     *
     * @param ruleChainVo
     * @return
     */
    @PutMapping("/ruleChain/offline")
    Result<Integer> offline(@RequestBody RuleChainVo ruleChainVo);


    /**
     * 删除规则链
     *
     * @param ruleChainVo
     * @return
     */
    @DeleteMapping("/ruleChain/delete")
    Result<Integer> delete(@RequestBody RuleChainVo ruleChainVo);

    /**
     * 根据规则链id生成api
     *
     * @param dataApiVo
     * @return
     */
    @PostMapping("/generateApi/add")
    Result<String> generate(@RequestBody DataApiVo dataApiVo);

    /**
     * 自定义规则参数自动获取
     *
     * @return
     */
    @PostMapping("/ruleParameter/automation")
    Result ruleParameterAutomation(@RequestBody RuleApiInputParameterVo ruleApiInputParameterVo);

    /**
     * 查询调用api示例
     *
     * @return
     */
    @GetMapping("/invocat/example/info")
    Result<InvocatExampleRespVo> exampleInfo(@RequestParam(value = "ruleId") String ruleId);

    /**
     * API获取规则引擎定义的入参
     *
     * @param ruleApiInputParameterVo
     * @return
     */
    @GetMapping("/ruleParameter/getByapiId")
    Result ruleParametersByApiId(@SpringQueryMap RuleApiInputParameterVo ruleApiInputParameterVo);

    /**
     * 规则获取自定义参数
     *
     */
    @GetMapping("/ruleParameter/getByruleId")
    Result<List<RuleApiInputParameterVo>> ruleParameters(@SpringQueryMap RuleApiInputParameterVo ruleApiInputParameterVo);
}
