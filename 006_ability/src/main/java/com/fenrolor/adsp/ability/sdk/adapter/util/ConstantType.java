/*
 * Shared constants for the adapter layer: status flags, user-facing result messages, data source
 * kinds, attribute type names, and query and split-rule tokens. It also holds a numeric-type check
 * and two lookup maps filled once in static initializers. The maps are public mutable HashMaps, so
 * any write to them is seen by every reader.
 */
package com.fenrolor.adsp.ability.sdk.adapter.util;

import java.util.HashMap;
import java.util.Map;

public class ConstantType {
    /**
     * Status values are strings, so compare them with equals rather than as numbers.
     */
    public static final String STATUS_DISABLE = "0";
    public static final String STATUS_ENABLE = "1";

    /**
     * Chinese result messages returned for modify, delete, publish and cancel-publish outcomes.
     */
    public static final String MODIFY_SUCCESS = "修改成功";
    public static final String MODIFY_FAIL = "修改失败";
    public static final String DELETE_SUCCESS = "删除成功";
    public static final String DELETE_FAIL = "删除失败";

    public static final String PUBLISH_SUCCESS = "发布成功";
    public static final String PUBLISH_FAIL = "发布失败";

    public static final String OFFLINE_SUCCESS = "取消发布成功";
    public static final String OFFLINE_FAIL = "取消发布失败";

    /**
     * Messages that refuse changes to a data source still linked to metadata objects, and refuse
     * disabling metadata that is still referenced.
     */
    public static final String DATASOURCE_APPLY = "该数据源已关联元数据对象，无法修改或禁用。";
    public static final String METAOBJECT_APPLY = "当前元数据已被引用，不允许停用。";

    public static final String JDBC = "JDBC";
    public static final String RESTAPI = "RESTAPI";
    public static final String QUERYENGINE = "QUERYENGINE";

    public static final String NOVERSION = "NOVERSION";
    public static final String JSONNAME = "adapter.json";
    /**
     * These codes are boxed Integer values, so compare them with equals.
     */
    public static final Integer DIMENSION_TYPE = 2;
    public static final Integer METRIC_TYPE = 3;
    public static final String ATTRIBUTE_IS_LOGIC = "1";
    public static final String ATTRIBUTE_IS_ENUM = "1";

    public static final int DEFAULT_INITIAL_CAPACITY = 16;
    public static final int DEFAULT_LIST_INITIAL_CAPACITY = 50;
    public static final String NOCASCADE = "不级联";

    public static final String HAND_PARAMETER_METAOBJECT = "metaObject";
    public static final String HAND_PARAMETER_CONFIGSERVICE = "configService";

    public static final String RESTAPI_QUERYDATA_URI_POSTFIX = "query";
    public static final String RESTAPI_DOWNLOADDATA_URI_POSTFIX = "download";
    /**
     * Placeholder text and the two filter operators, equality and "in", used when building query
     * parameters.
     */
    public static final String QUERY_PARAMETER_FILLER = "%%";
    public static final String QUERY_FILTER_OPERATION_EQUAL = "=";
    public static final String QUERY_FILTER_OPERATION_CONTAIN = "in";

    public static final String DEFAULT_REPORT_FOLDER = "AEplus内置报表文件夹";
    /**
     * Attribute type names are lower case; isNumber compares against them ignoring case.
     */
    public static final String META_ATTRIBUTE_TYPE_STRING = "string";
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

    public static final String META_OBJECT_TYPE_CUBE = "1";

    public static final String PRODUCT_ID = "product_id";

    public static final String SPLIT_RULE = "1";
    public static final String FILTER_AND = "and";
    /**
     * True for byte, short, long, float, decimal, double and integer in any letter case. It is
     * false for string, date, boolean, timestamp and the other types, and for null, because
     * equalsIgnoreCase(null) is false. For example, "Decimal" gives true, but "int" gives false
     * since only "integer" is listed.
     */
    public static boolean isNumber(String type) {
        return META_ATTRIBUTE_TYPE_BYTE.equalsIgnoreCase(type)
                || META_ATTRIBUTE_TYPE_SHORT.equalsIgnoreCase(type)
                || META_ATTRIBUTE_TYPE_LONG.equalsIgnoreCase(type)
                || META_ATTRIBUTE_TYPE_FLOAT.equalsIgnoreCase(type)
                || META_ATTRIBUTE_TYPE_DECIMAL.equalsIgnoreCase(type)
                || META_ATTRIBUTE_TYPE_DOUBLE.equalsIgnoreCase(type)
                || META_ATTRIBUTE_TYPE_INT.equalsIgnoreCase(type);
    }

    /**
     * Brace-wrapped split-rule tokens; each one is a key of SPLIT_RULE_REGEX_MAP.
     */
    public static final String SPLIT_RULE_PRD = "{PRD}";
    public static final String SPLIT_RULE_YYYY = "{YYYY}";
    public static final String SPLIT_RULE_YYYYMM = "{YYYYMM}";
    public static final String SPLIT_RULE_YYYYMMDD = "{YYYYMMDD}";

    /**
     * Maps each split token to a regex: {PRD} to one or more word characters, {YYYY} to four
     * digits, {YYYYMM} to six digits and {YYYYMMDD} to eight digits.
     */
    public static final Map<String, String> SPLIT_RULE_REGEX_MAP = new HashMap<String, String>(16);

    static {
        SPLIT_RULE_REGEX_MAP.put(SPLIT_RULE_PRD, "\\w+");
        SPLIT_RULE_REGEX_MAP.put(SPLIT_RULE_YYYY, "\\d{4}");
        SPLIT_RULE_REGEX_MAP.put(SPLIT_RULE_YYYYMM, "\\d{6}");
        SPLIT_RULE_REGEX_MAP.put(SPLIT_RULE_YYYYMMDD, "\\d{8}");
    }

    /**
     * Holds a single entry, mapping one Chinese event label to the code "smart".
     */
    public static final Map<String, String> EVENT_TYPE = new HashMap<String, String>(16);

    static {
        EVENT_TYPE.put("灵动事件", "smart");
    }

    public static final String NO_TRANSFORM_DATE_SIGN = "时间类型";
    /**
     * 属性特殊标识不转换
     */
    public static final String SPECIAL_MARK_KEEP = "KEEP";

    public static final String SORT_FIELD = "sortField";
    public static final String ORDERBY_CHANESE_SORTING = "chineseSorting";


}
