/*
 * Keeps rule chains and API bindings in two in-memory maps. Generating stores a copy of the posted
 * body as a draft chain, with an id from a counter seeded from the clock. Release and offline
 * change the chain's state, and delete removes it. Binding an API fails unless its chain exists.
 */
package com.fenrolor.stubs.ruleengine;

import com.fenrolor.stubs.StubResult;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Stand-in for the rule engine's chain management (service rule-engine, path /rule/engine), as
 * the API engine calls it: chains generated for a model's API, released, taken offline and
 * deleted, and the parameters bound to an API. It keeps in memory what it is sent; the chains
 * themselves are not built or run.
 */
@RestController
@RequestMapping("/rule/engine")
public class RuleChainStubController {

    private final AtomicLong nextId = new AtomicLong(System.currentTimeMillis());

    private final Map<Long, Map<String, Object>> chains = new ConcurrentHashMap<>();

    private final Map<Long, Map<String, Object>> apiParameters = new ConcurrentHashMap<>();

    @PostMapping("/generateApi/add")
    public Map<String, Object> generate(@RequestBody Map<String, Object> dataApi) {
        long id = nextId.incrementAndGet();
        Map<String, Object> chain = new LinkedHashMap<>(dataApi);
        chain.put("id", id);
        chain.put("state", "draft");
        chains.put(id, chain);
        return StubResult.success(String.valueOf(id));
    }

    @PutMapping("/ruleChain/release")
    public Map<String, Object> release(@RequestBody Map<String, Object> ruleChain) {
        return setState(ruleChain, "released");
    }

    @PutMapping("/ruleChain/offline")
    public Map<String, Object> offline(@RequestBody Map<String, Object> ruleChain) {
        return setState(ruleChain, "offline");
    }

    @DeleteMapping("/ruleChain/delete")
    public Map<String, Object> delete(@RequestBody Map<String, Object> ruleChain) {
        return chains.remove(id(ruleChain.get("id"))) == null ? StubResult.error("逻辑不存在") : StubResult.success(1);
    }

    /**
     * Binds the API to its chain; the chain's input parameters start empty.
     */
    @PostMapping("/ruleParameter/automation")
    public Map<String, Object> ruleParameterAutomation(@RequestBody Map<String, Object> parameter) {
        Long chainId = id(parameter.get("chainId"));
        if (!chains.containsKey(chainId)) {
            return StubResult.error("逻辑不存在");
        }
        Map<String, Object> binding = new LinkedHashMap<>();
        binding.put("chainId", chainId);
        binding.put("parameters", new LinkedHashMap<String, String>());
        apiParameters.put(id(parameter.get("apiId")), binding);
        return StubResult.success(null);
    }

    @GetMapping("/ruleParameter/getByapiId")
    public Map<String, Object> ruleParametersByApiId(@RequestParam("apiId") Long apiId) {
        Map<String, Object> binding = apiParameters.get(apiId);
        return binding == null ? StubResult.error("API未关联逻辑") : StubResult.success(binding.get("parameters"));
    }

    @GetMapping("/invocat/example/info")
    public Map<String, Object> exampleInfo(@RequestParam("ruleId") Long ruleId) {
        Map<String, Object> chain = chains.get(ruleId);
        if (chain == null) {
            return StubResult.error("逻辑不存在");
        }
        Map<String, Object> example = new LinkedHashMap<>();
        example.put("callUrl", "/rule/trigger/exceute/" + ruleId);
        example.put("jsonStr", "{}");
        return StubResult.success(example);
    }

    private Map<String, Object> setState(Map<String, Object> ruleChain, String state) {
        Map<String, Object> chain = chains.get(id(ruleChain.get("id")));
        if (chain == null) {
            return StubResult.error("逻辑不存在");
        }
        chain.put("state", state);
        return StubResult.success(1);
    }

    private static Long id(Object value) {
        return value == null ? null : Long.valueOf(value.toString());
    }
}
