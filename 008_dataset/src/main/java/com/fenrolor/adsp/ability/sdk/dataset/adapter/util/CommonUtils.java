package com.fenrolor.adsp.ability.sdk.dataset.adapter.util;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
* @Description: 通用工具类
**/
public class CommonUtils {
    /**
     * @param: 接口返回值
     * @return: 返回值是否合格
     */
    public static boolean judgeResult(Map<String, Object> resultMap) {
        //1, 判断是否为null
        if (resultMap == null) {
            return false;
        }
        //2, 判断执行成功与否
        Object success = resultMap.get("success");
        // A missing "success" or a non-Boolean value such as the string "true" counts as failure,
        // not only an explicit false.
        if (success instanceof Boolean) {
            if (!(boolean) success) {
                return false;
            }
        }else{
            return false;
        }
        //3, 判断当前返回data是否有值
        if (resultMap.get("data") == null) {
            return false;
        }
        //4, 判断当前返回data是否list
        if (!(resultMap.get("data") instanceof List)) {
            return false;
        }
        return true;
    }

    /**
     * @Description: 【描述】添加mysql包容符号
     **/
    public static String enclose(String str){
        // Null and "" both give null rather than an empty identifier, so callers must handle a
        // null column or table name.
        if(StringUtils.isEmpty(str))
            return null;
        // Backticks quote the name for MySQL, e.g. order becomes `order`; a backtick inside the
        // name is doubled.
        return  "`" + str.replace("`", "``") + "`";
    }


    /**
     * @Description: 【描述】添加postgresql包容符号
     **/
    public static String enclosePostgresql(String str) {
        if (StringUtils.isEmpty(str)) return null;
        // The char '"' plus a String concatenates as text, so name becomes "name" in double
        // quotes; a double quote inside the name is doubled.
        return '"' + str.replace("\"", "\"\"") + '"';
    }



    /**
     * @Description: 【描述】添加结果括号
     **/
    public static String encloseObject(String str){
        if(StringUtils.isEmpty(str))
            return null;
        // Wraps a subquery as a derived table aliased data, e.g. "select 1" becomes "(select 1)
        // data ".
        return  "(" + str + ") data ";
    }

    /**
     * @Description: 【描述】添加SQL的where语句
     **/
    public static String encloseWhere(String str){
        StringBuilder whereSql = new StringBuilder();
        // An empty condition yields "", so the result can always be appended to a query without a
        // dangling WHERE.
        if(!StringUtils.isEmpty(str)){
            whereSql.append(" WHERE ").append(str + " ");
        }
        return whereSql.toString() ;
    }



}
