/*
 * Runs a stored rule chain on demand. Every public entry point calls execute, which loads the
 * chain and its saved graph by the numeric rule code, turns the graph into an EL expression and
 * registers it with LiteFlow under that code. It then runs the chain with the request data and any
 * uploaded file. Three entry points wrap the result in Result.success, while
 * triggerAdditionalCommon discards it.
 */
package com.fenrolor.adsp.logic.logic.service.impl;

import cn.hutool.json.JSONUtil;

import com.fenrolor.adsp.common.common.Result;
import com.fenrolor.adsp.common.exception.BusinessException;
import com.fenrolor.adsp.logic.logic.el.parse.ParseToComposite;
import com.fenrolor.adsp.logic.logic.entity.RuleChain;
import com.fenrolor.adsp.logic.logic.entity.RuleChainLogicData;
import com.fenrolor.adsp.logic.logic.execute.RuleExecute;
import com.fenrolor.adsp.logic.logic.mapper.RuleChainLogicDataMapperCommon;
import com.fenrolor.adsp.logic.logic.mapper.RuleChainMapperCommon;
import com.fenrolor.adsp.logic.logic.service.ITriggerRuleService;
import com.fenrolor.adsp.logic.logic.source.InitParamToExecute;
import com.fenrolor.adsp.logic.logic.source.SourceUtils;
import com.yomahub.liteflow.builder.el.LiteFlowChainELBuilder;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.multipart.MultipartHttpServletRequest;
import org.springframework.web.multipart.support.StandardMultipartHttpServletRequest;
import org.springframework.web.multipart.support.StandardServletMultipartResolver;

/**
 * 触发规则：读取规则链及其设计图，生成EL注册到LiteFlow，以请求体为Request资源执行，返回return插件的结果
 */
@Slf4j
@Service
public class TriggerRuleServiceImpl implements ITriggerRuleService {

    /** 请求体在资源池中的名称 */
    private static final String REQUEST_SOURCE = "Request";

    /**
     * The bean name is built from the mybatis.dialect property; for example, "mysql" selects the
     * bean named mysqlRuleChainMapper.
     */
    @Resource(name = "${mybatis.dialect}RuleChainMapper")
    private RuleChainMapperCommon ruleChainMapper;

    /**
     * Resolved the same way, so both mappers come from the same dialect.
     */
    @Resource(name = "${mybatis.dialect}RuleChainLogicDataMapper")
    private RuleChainLogicDataMapperCommon ruleChainLogicDataMapper;

    @Resource
    private RuleExecute ruleExecute;

    @Override
    public Result trigger(String ruleCode, Object data) {
        return Result.success(execute(ruleCode, data));
    }

    @Override
    public Result triggerAdditionalTest(String ruleCode, Object data) {
        return Result.success(execute(ruleCode, data));
    }

    @Override
    public void triggerAdditionalCommon(String ruleCode, Object data) {
        execute(ruleCode, data);
    }

    @Override
    public Result triggerAdditional(String ruleCode, Object data) {
        return Result.success(execute(ruleCode, data));
    }

    private Object execute(String ruleCode, Object data) {
        // Long.valueOf throws NumberFormatException for a non-numeric code, before any lookup
        // runs.
        Long ruleId = Long.valueOf(ruleCode);
        RuleChain ruleChain = ruleChainMapper.selectByPrimaryKey(ruleId);
        // The saved graph is keyed by the same id as the chain.
        RuleChainLogicData logicData = ruleChainLogicDataMapper.selectByPrimaryKey(ruleId);
        // A delFlag of 1 counts as deleted, but a null flag does not; a missing graph is rejected
        // the same way as a missing chain.
        if (ruleChain == null || Integer.valueOf(1).equals(ruleChain.getDelFlag()) || logicData == null) {
            throw new BusinessException("规则不存在：" + ruleCode);
        }
        String el = ParseToComposite.parseUtil(JSONUtil.parseObj(logicData.getLogicData()));
        log.info("规则{}的EL：{}", ruleCode, el);
        // The chain is rebuilt on every call, so edits to the saved graph take effect on the next
        // trigger. Its id is the rule code, the same id passed to executorRespWithContext below.
        LiteFlowChainELBuilder.createChain().setChainId(ruleCode).setEL(el).build();

        InitParamToExecute initParam = new InitParamToExecute();
        initParam.setProjectId(ruleChain.getProjectId());
        initParam.setRuleName(ruleChain.getChainName());
        // Without data, no Request resource is added at all.
        if (data != null) {
            initParam.putSource(REQUEST_SOURCE, SourceUtils.wrap(data));
        }
        // 表单触发时上传的文件交给导入插件
        // (on a server the holder keeps the request as it came in, before the dispatcher resolved its parts)
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        // Outside a servlet request, for example on a thread with no bound request attributes,
        // request stays null and no file is looked up.
        HttpServletRequest request = attributes instanceof ServletRequestAttributes ? ((ServletRequestAttributes) attributes).getRequest() : null;
        if (request instanceof MultipartHttpServletRequest) {
            initParam.setFile(((MultipartHttpServletRequest) request).getFile("file"));
        } else if (request != null && new StandardServletMultipartResolver().isMultipart(request)) {
            initParam.setFile(new StandardMultipartHttpServletRequest(request).getFile("file"));
        }
        ruleExecute.executorRespWithContext(ruleCode, data, initParam);
        // The result is whatever the run left on initParam, read after execution finishes.
        return initParam.getReturnObj();
    }
}
