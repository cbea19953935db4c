/*
 * Logs each controller call selected by the executeController pointcut once the call ends. After a
 * normal return it writes the request URI, the serialized arguments and the serialized result at
 * info level, or at debug level for URIs listed in skipUri. After an exception it writes the URI,
 * the arguments and the stack trace at error level. Both advice methods read the current HTTP
 * request from RequestContextHolder and use the same rules for when to leave the arguments out.
 * Both also use getArgs, which serializes the arguments and truncates them to maxSize characters.
 */
package com.fenrolor.adsp.common.accessory.aop;

import com.fenrolor.adsp.common.utils.JSONUtil;

import java.util.HashSet;
import java.util.Set;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.core.annotation.Order;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.multipart.MultipartFile;

@Slf4j
@Component
@Aspect
@ConditionalOnClass(PublicLogAspect.class)
@Order(1)
public class PublicLogAspect {

    long start = 0;
    /**
     * Character cap applied to both the serialized argument array and the serialized result, so a
     * 5000-character JSON body is logged as its first 2550 characters.
     */
    final int maxSize = 2550;
    /**
     * Request URIs, matched exactly, whose completion log goes to debug instead of info.
     * getRequestURI excludes the query string, but any other path difference, such as a trailing
     * slash, defeats the match.
     */
    final Set<String> skipUri = new HashSet<String>() {
        {
            add("/routeConfig/v1/configList");
            add("/rule/engine/ruleLog/mapping");
        }
    };

    /**
     * Selects controller method executions; both advice methods bind to it by name, so changing
     * this expression changes which calls get logged.
     */
    @Pointcut("execution(* com.*dxinfo.*..*controller..*.*(..)) || execution(* com.idxinfo.product.ums.controller..*(..))")
    public void executeController() {
    }

    public Object doBeforeAdvice(ProceedingJoinPoint joinPoint) throws Throwable {
        //请求开始
        RequestAttributes requestAttributes = RequestContextHolder.getRequestAttributes();
        if(requestAttributes == null){
            return joinPoint.proceed();
        }
        HttpServletRequest httpServletRequest = (HttpServletRequest) requestAttributes.resolveReference(RequestAttributes.REFERENCE_REQUEST);
        final String requestURI = httpServletRequest.getRequestURI();
        start = System.currentTimeMillis();
        log.info("{} 请求开始时间:{} 请求入参:{}", requestURI, start, getArgs(joinPoint));
        return joinPoint.proceed();
    }

    /**
     * Runs only when the controller method returns normally, with its return value bound to
     * result.
     */
    @AfterReturning(value = "executeController()", returning = "result")
    public void afterReturningMethod(JoinPoint joinPoint, Object result) {
        //请求结束
        try {
            RequestAttributes requestAttributes = RequestContextHolder.getRequestAttributes();

            HttpServletRequest httpServletRequest = (HttpServletRequest) requestAttributes.resolveReference(RequestAttributes.REFERENCE_REQUEST);
            String requestURI = httpServletRequest.getRequestURI();
            String args = null;
            // Arguments are left out for upload or import endpoints, checked case-insensitively,
            // so /file/Upload logs null arguments.
            if(!requestURI.toLowerCase().contains("upload") && !requestURI.toLowerCase().contains("import")){
                String contentTypeStr = httpServletRequest.getHeader("Content-Type");
                MediaType contentType = StringUtils.hasLength(contentTypeStr) ? MediaType.parseMediaType(contentTypeStr) : null;
                // Multipart bodies are also left out; a missing Content-Type header counts as
                // non-multipart, so the arguments are logged.
                if (contentTypeStr == null || !contentTypeStr.contains("multipart/form-data")) {
                    args = getArgs(joinPoint);
                }
            }
            String resultJson = null;
            // Despite its name, this flag is also true for any non-null value whose class simple
            // name is not Result. A controller returning a plain String or a map therefore logs
            // null as its result; only Result-shaped values outside download or export URIs are
            // serialized.
            boolean resultIsNull = result == null || !result.getClass().getSimpleName().equals("Result");
            if(!resultIsNull && !requestURI.toLowerCase().contains("download") && !requestURI.toLowerCase().contains("export")){
                resultJson = JSONUtil.toJson(result);
                resultJson = resultJson.length() > maxSize ? resultJson.substring(0, maxSize) : resultJson;
            }
            if(skipUri.contains(requestURI)) {
                log.debug("{} 请求入参:{} 返回数据:{}", requestURI, args, resultJson);
            }else{
                log.info("{} 请求入参:{} 返回数据:{}", requestURI, args, resultJson);
            }
        }catch(Exception e){
            log.error("日志输出异常:{}", ExceptionUtils.getStackTrace(e));
        }
    }

    /**
     * Runs when the controller method throws; it only logs, and the exception keeps propagating to
     * the caller and to any exception handler.
     */
    @AfterThrowing(value = "executeController()", throwing = "e")
    public void afterReturningMethod(JoinPoint joinPoint, Exception e) {
        RequestAttributes requestAttributes = RequestContextHolder.getRequestAttributes();
        HttpServletRequest httpServletRequest = (HttpServletRequest) requestAttributes.resolveReference(RequestAttributes.REFERENCE_REQUEST);
        String requestURI = httpServletRequest.getRequestURI();
        String args = null;
        if(!requestURI.toLowerCase().contains("upload") && !requestURI.toLowerCase().contains("import")){
            String contentTypeStr = httpServletRequest.getHeader("Content-Type");
            MediaType contentType = StringUtils.hasLength(contentTypeStr) ? MediaType.parseMediaType(contentTypeStr) : null;
            if (contentTypeStr == null || !contentTypeStr.contains("multipart/form-data")) {
                args = getArgs(joinPoint);
            }
        }
        log.error("{} 请求入参:{} 调用了异常返回通知:{}", requestURI, args, ExceptionUtils.getStackTrace(e));
    }

    /**
     * Serializes the join point's arguments to JSON, replacing servlet request, servlet response
     * and multipart file arguments with null while keeping their positions, so (request, dto) is
     * logged as [null, {...}]. The JSON is then cut to maxSize characters.
     */
    private String getArgs(JoinPoint joinPoint) {
        Object[] args = null;
        Object[] arguments = null;
        if (joinPoint != null) {
            args = joinPoint.getArgs();
        }
        if (args != null) {
            arguments = new Object[args.length];
        }
        for (int i = 0; i < args.length; i++) {
            if (args[i] instanceof ServletRequest || args[i] instanceof ServletResponse || args[i] instanceof MultipartFile) {
                continue;
            }
            arguments[i] = args[i];
        }
        String toJSONString = JSONUtil.toJson(arguments);
        if(toJSONString.length() > maxSize){
            return toJSONString.substring(0, maxSize);
        }
        return toJSONString;
    }


}
