/*
 * Turns exceptions that escape Spring MVC controllers into a map body with retCode and retInfo
 * keys, after logging them. Spring uses the handler whose declared exception type is closest to
 * the thrown one, so a BusinessException keeps its own error code. Other runtime exceptions, and
 * anything else, get the fixed code "00002". In all three cases retInfo is the exception message,
 * which may be null.
 */
package com.fenrolor.adsp.ability.apiengine.common;

import com.fenrolor.adsp.common.exception.BusinessException;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;

@ControllerAdvice
public class GlobalExceptionHandler {

	private static final Logger logger = LoggerFactory.getLogger(GlobalExceptionHandler.class);

	/**
	 * Copies the exception's own error code into retCode, so callers see the code chosen where the
	 * BusinessException was thrown.
	 */
	@ExceptionHandler(value = BusinessException.class)
	@ResponseBody
	public Map<String, Object> defaultErrorHandler(HttpServletRequest req, BusinessException e) throws Exception {

		logger.error("************************异常BusinessException开始*******************************");
		logger.error(e.getLocalizedMessage(), e);
		logger.error("************************异常BusinessException开始*******************************");

		Map<String, Object> map = new HashMap<>();
		map.put("retCode", e.getErrorCode());
		map.put("retInfo", e.getMessage());

		return map;
	}

	/**
	 * Reached for runtime exceptions that no closer handler matches; the code is fixed at "00002"
	 * whatever the cause.
	 */
	@ExceptionHandler(value = RuntimeException.class)
	@ResponseBody
	public Map<String, Object> defaultErrorHandler(HttpServletRequest req, RuntimeException e) throws Exception {

		logger.error("************************异常RuntimeException开始*******************************");
		logger.error(e.getLocalizedMessage(), e);
		logger.error("************************异常RuntimeException开始*******************************");

		Map<String, Object> map = new HashMap<>();
		map.put("retCode", "00002");
		map.put("retInfo", e.getMessage());

		return map;
	}

	/**
	 * Catch-all for checked and other exceptions; unlike the two handlers above, it also logs the
	 * request URI through log.
	 */
	@ExceptionHandler(value = Exception.class)
	@ResponseBody
	public Map<String, Object> defaultErrorHandler(HttpServletRequest req, Exception e) throws Exception {

		log(e, req);

		Map<String, Object> map = new HashMap<>();
		map.put("retCode", "00002");
		map.put("retInfo", e.getMessage());

		return map;

	}

	/**
	 * Logs the URI and message with the stack trace attached, then writes each stack frame again
	 * as its own error line.
	 */
	private void log(Exception e, HttpServletRequest req) {
		logger.error("************************异常开始*******************************");
		String requestURI = req.getRequestURI();
		// SLF4J fills the two placeholders from the first two arguments and treats the trailing
		// exception as the throwable to print.
		logger.error("请求URI：{} ，异常信息{}", requestURI, e.getMessage(), e);
		for (StackTraceElement stackTraceElement : e.getStackTrace()) {
			logger.error(stackTraceElement.toString());
		}
		logger.error("************************异常结束*******************************");
	}

}
