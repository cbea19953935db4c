/*
 * Gathers shared constants for the dataset adapter: switch states, result messages, data-source
 * kinds, attribute type names, split-rule placeholders and query keywords. Two lookup maps are
 * filled once in static blocks when the class loads, and isNumber checks an attribute type name
 * against the numeric entries of the type list. The placeholder keys used by the static blocks are
 * compile-time String constants, so they already hold their values even though they are declared
 * further down.
 */
package com.fenrolor.adsp.ability.sdk.dataset.adapter.util;

import java.util.HashMap;
import java.util.Map;

public class ConstantType {
    /**
     * Compares case-insensitively against seven numeric names: byte, short, long, float, decimal,
     * double and integer; so "INTEGER" gives true, while "string", "date", "timestamp" or null
     * give false, since equalsIgnoreCase returns false for null.
     */
    public static boolean isNumber(String metaAttributeType){
        if(META_ATTRIBUTE_TYPE_BYTE.equalsIgnoreCase(metaAttributeType)
                || META_ATTRIBUTE_TYPE_SHORT.equalsIgnoreCase(metaAttributeType)
                || META_ATTRIBUTE_TYPE_LONG.equalsIgnoreCase(metaAttributeType)
                || META_ATTRIBUTE_TYPE_FLOAT.equalsIgnoreCase(metaAttributeType)
                || META_ATTRIBUTE_TYPE_DECIMAL.equalsIgnoreCase(metaAttributeType)
                || META_ATTRIBUTE_TYPE_DOUBLE.equalsIgnoreCase(metaAttributeType)
                || META_ATTRIBUTE_TYPE_INT.equalsIgnoreCase(metaAttributeType)){
             return true;
        }else{
            return false;
        }

    }

    /**
    * @Description: 【描述】分割规则
    **/
    public static final Map<String, String> SPLIT_RULE_REGEX_MAP = new HashMap<>(16);

    static {
        // Maps each split placeholder to the regex its value must match; {PRD} takes one or more
        // word characters.
        SPLIT_RULE_REGEX_MAP.put(ConstantType.SPLIT_RULE_PRD, "\\w+");
        // {YYYY}, {YYYYMM} and {YYYYMMDD} take exactly 4, 6 and 8 digits, matching the count of
        // placeholder letters.
        SPLIT_RULE_REGEX_MAP.put(ConstantType.SPLIT_RULE_YYYY, "\\d{4}");
        SPLIT_RULE_REGEX_MAP.put(ConstantType.SPLIT_RULE_YYYYMM, "\\d{6}");
        SPLIT_RULE_REGEX_MAP.put(ConstantType.SPLIT_RULE_YYYYMMDD, "\\d{8}");
    }

    /***
    * @Description: 事件对应类型
    **/
    public static final Map<String, String> EVENT_TYPE = new HashMap<>(16);

    static{
        // Only one entry is put here, so any other key gets null from EVENT_TYPE.
        EVENT_TYPE.put("灵动事件","smart");
    }



    //开关-禁用
    public static final String STATUS_DISABLE = "0";
    //开关-启用
    public static final String STATUS_ENABLE = "1";

    //修改
    public static final String MODIFY_SUCCESS= "修改成功";
    public static final String MODIFY_FAIL= "修改失败";

    //删除
    public static final String DELETE_SUCCESS= "删除成功";
    public static final String DELETE_FAIL= "删除失败";

    //发布
    public static final String PUBLISH_SUCCESS= "发布成功";
    public static final String PUBLISH_FAIL= "发布失败";

    //取消发布
    public static final String OFFLINE_SUCCESS= "取消发布成功";
    public static final String OFFLINE_FAIL= "取消发布失败";

    //数据源提示
    public static final String DATASOURCE_APPLY= "该数据源已关联元数据对象，无法修改或禁用。";

    //元数据对象提示
    public static final String METAOBJECT_APPLY= "当前元数据已被引用，不允许停用。";


    //数据源&元数据对象-类型
    public static  final String JDBC = "JDBC";
    public static  final String RESTAPI = "RESTAPI";
    public static  final String QUERYENGINE = "QUERYENGINE";
    public static  final String NOVERSION = "NOVERSION";


    //JSON文件
    public static final String JSONNAME = "adapter.json";

    //报表对象字段类型-维度、指标
    public static final Integer DIMENSION_TYPE  = 2;
    /**
     * These are boxed Integer values; compare them with equals rather than ==, which compares
     * object identity.
     */
    public static final Integer METRIC_TYPE  = 3;
    //衍生字段
    public static final String ATTRIBUTE_IS_LOGIC = "1";
    //是否为枚举字段
    public static final String ATTRIBUTE_IS_ENUM = "1";

    //集合初始化大小
    public static final int DEFAULT_INITIAL_CAPACITY = 16;

    public static final int DEFAULT_LIST_INITIAL_CAPACITY = 50;

    //级联校验 - 不级联
    public static final String NOCASCADE = "不级联";
    public static final String HAND_PARAMETER_METAOBJECT = "metaObject";
    public static final String HAND_PARAMETER_CONFIGSERVICE = "configService";

    public static final String RESTAPI_QUERYDATA_URI_POSTFIX = "query";
    public static final String RESTAPI_DOWNLOADDATA_URI_POSTFIX = "download";
    public static final String QUERY_PARAMETER_FILLER = "%%";
    /**
     * Filter operators are written as they appear in SQL: = for a single value, in for a set of
     * values.
     */
    public static final String QUERY_FILTER_OPERATION_EQUAL = "=";
    public static final String QUERY_FILTER_OPERATION_CONTAIN = "in";
    public static final String DEFAULT_REPORT_FOLDER  = "AEplus内置报表文件夹";
    //参数类型
    public static final String META_ATTRIBUTE_TYPE_STRING = "string";
    /**
     * Type names are lower case; isNumber matches them ignoring case, so stored values may differ
     * in case.
     */
    public static final String META_ATTRIBUTE_TYPE_INT = "integer";
    public static final String META_ATTRIBUTE_TYPE_DATE = "date";
    public static final String META_ATTRIBUTE_TYPE_DOUBLE = "double";
    public static final String META_ATTRIBUTE_TYPE_BYTE = "byte";
    public static final String META_ATTRIBUTE_TYPE_SHORT = "short";
    public static final String META_ATTRIBUTE_TYPE_LONG = "long";
    public static final String META_ATTRIBUTE_TYPE_FLOAT = "float";
    public static final String META_ATTRIBUTE_TYPE_DECIMAL = "decimal";
    public static final String META_ATTRIBUTE_TYPE_BINARY = "binary";
    public static final String META_ATTRIBUTE_TYPE_BOOLEAN = "boolean";
    public static final String META_ATTRIBUTE_TYPE_TIMESTAMP = "timestamp";
    public static final String META_ATTRIBUTE_TYPE_ARRAY = "array";
    public static final String META_ATTRIBUTE_TYPE_MAP = "map";
    public static final String META_ATTRIBUTE_TYPE_BITMAP = "bitmap";
    public static final String META_ATTRIBUTE_TYPE_OBJECT = "object";
    //对象类型
    public static final String META_OBJECT_TYPE_CUBE="1";
    //产品对象
    public static final String PRODUCT_ID ="product_id";

    //业务指标
    public static final String SPLIT_RULE="1";
    /**
     * These three placeholders and {PRD} are the keys of SPLIT_RULE_REGEX_MAP; changing a value
     * here changes the key the map is looked up by.
     */
    public static final String SPLIT_RULE_YYYY="{YYYY}";
    public static final String SPLIT_RULE_YYYYMM="{YYYYMM}";
    public static final String SPLIT_RULE_YYYYMMDD="{YYYYMMDD}";
    public static final String FILTER_AND="and";
    //分区
    public static final String SPLIT_RULE_PRD="{PRD}";
    //时间类型标记
    public static final String NO_TRANSFORM_DATE_SIGN = "时间类型";

    public static final String SPECIAL_MARK_KEEP = "KEEP";
    public static final String SORT_FIELD = "sortField";
    // 参数定义-排序
    public static final String ORDERBY_CHANESE_SORTING = "chineseSorting";

}
