/*
 * Small helpers for casting, for parsing a single MySQL SELECT with Druid, and for reading the
 * current servlet request path.
 */
package com.fenrolor.adsp.logic.logic.attribute.util;

import com.alibaba.druid.sql.SQLUtils;
import com.alibaba.druid.sql.ast.SQLStatement;
import com.alibaba.druid.sql.ast.statement.SQLSelect;
import com.alibaba.druid.sql.ast.statement.SQLSelectQuery;
import com.alibaba.druid.sql.ast.statement.SQLSelectStatement;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class LpUtils {

    /**
     * 若 obj 是 targetClass 的实例则转换为该类型。
     *
     * @param obj
     * @param targetClass
     * @param <T>
     * @return 转换后的对象
     */
    public static <T> T cast(Object obj, Class<T> targetClass) {
        // When obj is null or of another type it is returned unchecked, so a mismatch shows up as
        // ClassCastException where the caller assigns the result.
        if (obj != null && targetClass.isInstance(obj)) {
            T result = targetClass.cast(obj);
            return result;
        }
        return (T) obj; // 否则做未检查的强转，原样返回
    }


    public static SQLSelectQuery parseSQLSelectQuery(String sql) {
        // Druid parses exactly one MySQL statement; a statement that is not a SELECT fails with
        // ClassCastException at the assignment below.
        SQLStatement sqlStatement = SQLUtils.parseSingleMysqlStatement(sql);
        SQLSelectStatement sqlSelectStatement = cast(sqlStatement, SQLSelectStatement.class);
        SQLSelect select = sqlSelectStatement.getSelect();
        return select.getQuery();
    }

    /**
     * 获取当前请求路径
     * @return
     */
    public static String getCurrentRequestPath() {
        // A thread not bound to a request has no request attributes, so the path is empty.
        if (RequestContextHolder.getRequestAttributes() == null) {
            return "";
        }
        HttpServletRequest request = ((ServletRequestAttributes)RequestContextHolder.getRequestAttributes()).getRequest();
        String requestURI = request.getRequestURI();
        return requestURI;
    }

    /**
     * 判断当前请求路径是否是测试路径
     * @return
     */
    public static boolean getCurrentRequestPathIsTest() {
        // True only when the URI begins with this prefix; the empty path outside a request gives
        // false.
        boolean isTest = getCurrentRequestPath().indexOf("/rule/engine/rule/trigger/exceute/test/")==0;
        return isTest;
    }


}
