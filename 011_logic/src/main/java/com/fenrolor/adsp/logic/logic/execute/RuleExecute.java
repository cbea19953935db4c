/*
 * Runs LiteFlow rule chains inside a Seata global transaction and turns a failed LiteflowResponse
 * into an unchecked exception. Each public executor hands the chain id, the input data and either
 * context bean classes or ready-made context objects to the FlowExecutor. It then passes the
 * response through checkException before returning it. The trace-id variants also read the current
 * Brave span, so the rule run carries the same id as the request trace.
 */
package com.fenrolor.adsp.logic.logic.execute;

import brave.Tracer;

import com.yomahub.liteflow.core.FlowExecutor;
import com.yomahub.liteflow.flow.LiteflowResponse;

import io.seata.spring.annotation.GlobalTransactional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 规则流程执行器
 */
@Component
public class RuleExecute {
    /**
     * Optional injection: the component can start without a FlowExecutor bean, but every executor
     * method needs one to be present when it is called.
     */
    @Autowired(required = false)
    private FlowExecutor flowexecutor;

    @Autowired
    Tracer tracer;

    /**
     * 带初始化容器的方式执行规则
     * @param ruleChains
     * @param paramData
     * @param initFunc
     * @return
     */
    @GlobalTransactional
    public LiteflowResponse executorRespWithInit(String ruleChains, Object paramData, Class<?> initFunc){
        // A single Class argument binds to LiteFlow's Class varargs overload, so initFunc names a
        // context bean class that LiteFlow creates for this run.
        LiteflowResponse response = flowexecutor.execute2Resp(ruleChains,paramData,initFunc);
        checkException(response);
        return response;
    }


    /**
     * 带TraceId的方式执行规则
     * @param ruleChains
     * @param paramData
     * @param initFunc
     * @return
     */
    @GlobalTransactional
    public LiteflowResponse executorRespWithTraceId(String ruleChains, Object paramData, Class<?> initFunc){
        // Precondition: a span must be in scope on the calling thread, since currentSpan() is
        // dereferenced directly. Its trace id becomes the LiteFlow request id.
        String traceId = tracer.currentSpan().context().traceIdString();
        LiteflowResponse response = flowexecutor.execute2RespWithRid(ruleChains, paramData, traceId,
                initFunc
        );
        checkException(response);
        return response;
    }

    /**
     * 带TraceId的方式执行规则
     * @param ruleChains
     * @param paramData
     * @param contextBeans
     * @return
     */
    @GlobalTransactional
    public LiteflowResponse executorRespWithTraceId(String ruleChains, Object paramData, Object...contextBeans){
        // Calling executorRespWithTraceId with one Class value picks the overload above. Any other
        // object, or several of them, lands here as ready-made context beans.
        String traceId = tracer.currentSpan().context().traceIdString();
        LiteflowResponse response = flowexecutor.execute2RespWithRid(ruleChains, paramData, traceId,
                contextBeans
        );
        checkException(response);
        return response;
    }

    /**
     * 带Context形式执行器
     * @param ruleChains
     * @param paramData
     * @param contextBeans
     * @return
     */
    @GlobalTransactional
    public LiteflowResponse executorRespWithContext(String ruleChains, Object paramData, Object...contextBeans){
        LiteflowResponse response = flowexecutor.execute2Resp(ruleChains,paramData,contextBeans);
        checkException(response);
        return response;
    }

    /**
     * 带上下文的规则执行器
     * @param chainId
     * @param obj
     * @param contextClazz
     * @return
     */
    @GlobalTransactional
    public LiteflowResponse executorRespWithParam(String chainId, Object obj, Class<?>... contextClazz) {
        LiteflowResponse liteflowResponse = flowexecutor.execute2Resp(
                chainId, obj, contextClazz);
        checkException(liteflowResponse);
        return liteflowResponse;
    }

    /**
     * 异常判定
     * @param response
     */
    public void checkException(LiteflowResponse response){
        // Throwing here makes the failure leave the @GlobalTransactional method, so the Seata
        // transaction rolls back. Only the cause's message travels on in the new exception; its
        // stack trace goes to standard error.
        if (!response.isSuccess()) {
            Exception e = response.getCause();
            e.printStackTrace();
            throw new RuntimeException("规则流程执行异常："+e.getMessage());
        }
    }

}
