/*
 * Turns exceptions escaping controllers into a Result.error body that carries the exception's
 * message. Spring picks the handler whose declared type is closest to the thrown exception.
 * Unchecked exceptions reach the first method and are logged with a stack trace, while checked
 * exceptions fall to the second and are returned without logging.
 */
package com.fenrolor.adsp.ability.approval.common.common;

import com.fenrolor.adsp.common.common.Result;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;

@ControllerAdvice
public class GlobalExceptionHandler {
    private static final Logger logger = LoggerFactory.getLogger(GlobalExceptionHandler.class);

    @ExceptionHandler(value = RuntimeException.class)
    @ResponseBody
    public Result defaultErrorHandler(HttpServletRequest req, RuntimeException e) throws Exception {
        logger.error("************************异常RuntimeException开始*******************************");
        // Passing e as the last argument makes SLF4J print its full stack trace after the message.
        logger.error(e.getLocalizedMessage(), e);
        logger.error("************************异常RuntimeException开始*******************************");
        return Result.error(e.getMessage());
    }

    @ExceptionHandler(value = Exception.class)
    @ResponseBody
    public Result defaultErrorHandler(HttpServletRequest req, Exception e) throws Exception {
        // Nothing is logged for checked exceptions in this handler; only their message goes back
        // to the caller.
        return Result.error(e.getMessage());
    }

    private void log(Exception e) {
        logger.error("************************异常开始*******************************");
        logger.error(e.getMessage(), e);
        StackTraceElement[] stackArray = e.getStackTrace();
        for (StackTraceElement stackTraceElement : stackArray) {
            logger.error(stackTraceElement.toString());
        }
        logger.error("************************异常结束*******************************");
    }
}
