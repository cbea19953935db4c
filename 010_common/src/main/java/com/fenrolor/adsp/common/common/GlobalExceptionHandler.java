/*
 * Turns exceptions that escape Spring MVC controllers into a JSON map with the keys retCode and
 * retInfo, the same field names Result serializes, after logging them at error level. Spring picks
 * the handler whose declared type is closest to the thrown exception. A RuntimeException that no
 * closer handler matches goes to the second handler, and checked exceptions reach the catch-all.
 */
package com.fenrolor.adsp.common.common;

import com.fenrolor.adsp.common.exception.BusinessException;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 全局异常处理通用类
*/
@ControllerAdvice
public class GlobalExceptionHandler {
	private static final Logger logger = LoggerFactory.getLogger(GlobalExceptionHandler.class);

	
	/**
	 * 拦截捕获业务异常.class
	 */
	@ExceptionHandler(value = BusinessException.class)
    @ResponseBody
    public Map<String, Object> defaultErrorHandler(HttpServletRequest req, BusinessException e) throws Exception {
		logger.error("************************异常BusinessException开始*******************************");
		logger.error(e.getLocalizedMessage(),e);
		logger.error("************************异常BusinessException开始*******************************");
        Map<String, Object> map = new HashMap<>();
        // The business exception supplies its own code, and its message becomes retInfo.
        map.put("retCode",e.getErrorCode());
		map.put("retInfo",e.getMessage());
        return map;
    }

	/**
	 * 拦截运行时异常.class
	 */
	@ExceptionHandler(value = RuntimeException.class)
    @ResponseBody
    public Map<String, Object> defaultErrorHandler(HttpServletRequest req, RuntimeException e) throws Exception {
		logger.error("************************异常RuntimeException开始*******************************");
		logger.error(e.getLocalizedMessage(),e);
		logger.error("************************异常RuntimeException开始*******************************");
        Map<String, Object> map = new HashMap<>();
        // Same value as Result.CODE_ERROR, written as a literal, so generic runtime and checked
        // failures share one code.
        map.put("retCode","00002");
		map.put("retInfo",e.getMessage());
        return map;
    }

	/**
	 * 全局异常捕捉处理
	 */
	@ExceptionHandler(value = Exception.class)
	@ResponseBody
	public Map<String, Object> defaultErrorHandler(HttpServletRequest req, Exception e) throws Exception {
		// Unlike the other two handlers, this one logs through log(), which also writes each stack
		// frame as a separate line.
		log(e);
		
		Map<String, Object> map = new HashMap<>();
		map.put("retCode","00002");
		map.put("retInfo",e.getMessage());
		return  map;
	}
	
	/**
	 * 输出异常信息
	 */
	private void log(Exception e){
        logger.error("************************异常开始*******************************");
        logger.error(e.getMessage(),e);
        final StackTraceElement[] stackTrace = e.getStackTrace();
        for (StackTraceElement stackTraceElement : stackTrace) {
            logger.error(stackTraceElement.toString());
        }
        logger.error("************************异常结束*******************************");
    }

}
