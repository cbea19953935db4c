/*
 * Static helpers behind rule conditions and plugin calls. Two operand values reach
 * performComparison through convertToSameType, which uses canCompare and parseValue to bring them
 * to one type where it can. parseInterval reuses parseValue to read bracket notation. Other
 * helpers fill positional placeholders, copy declared fields into a map, send a JSON request with
 * RestTemplate and build resource path keys. No helper keeps state between calls.
 */
package com.fenrolor.adsp.logic.logic.attribute.util;

import com.fenrolor.adsp.logic.logic.attribute.BzRuleException;
import com.fenrolor.adsp.logic.logic.attribute.HttpAttriBute;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.DefaultUriBuilderFactory;

@Slf4j
public class ConditionUtils {

    // 定义正则表达式模式
    private static String INTERVAL_REG = "^(\\[|\\()(-Infinity|\\d+\\.?\\d*|\\d{4}-\\d{2}-\\d{2}( \\d{2}:\\d{2}(:\\d{2})?)?),\\s*(Infinity|\\d+\\.?\\d*|\\d{4}-\\d{2}-\\d{2}( \\d{2}:\\d{2}(:\\d{2})?)?)(\\]|\\))$";
    private static String YEAR_MONTH_DAY = "^\\d{4}-\\d{2}-\\d{2}$";


    /**
     * Throws unless both values are Comparable; a null value fails the instanceof test and throws
     * too.
     */
    public static void confirmFieldTypes(Object fieldValue1, Object fieldValue2) throws RuntimeException {
        if (!(fieldValue1 instanceof Comparable && fieldValue2 instanceof Comparable)) {
            throw new RuntimeException("Fields must be of comparable types.");
        }
    }

    /**
     * True only for the same runtime class when the two are not both Strings: Integer 3 and
     * Integer 5 pass, while Integer 3 and Double 5.0 do not. A null argument throws
     * NullPointerException.
     */
    public static boolean canCompare(Object fieldValue1, Object fieldValue2) {
        boolean sameType = fieldValue1.getClass().equals(fieldValue2.getClass());
        Boolean status = true;
        // 两个字段都是字符串时，视为不能直接比较
        if (fieldValue1 instanceof String && fieldValue2 instanceof String) {
            status = false;
        }
        return sameType && status;
    }

    /**
     * Example: Integer 3 and Double 2.5 fail canCompare, contain no '-' and are not Strings, so
     * both go through Double.parseDouble and come back as 3.0 and 2.5, in argument order.
     */
    public static Object[] convertToSameType(Object fieldValue1, Object fieldValue2) throws RuntimeException {
        if (canCompare(fieldValue1, fieldValue2)) {
            // 如果已经是相同的类型，则直接返回原值
            return new Object[]{fieldValue1, fieldValue2};
        } else {
            // 日期的情况
            if (fieldValue1.toString().contains("-") && fieldValue2.toString().contains("-")) {
                // When both texts contain '-', each side goes through parseValue. A pair that is
                // not two Numbers comes back as parsed, so a Date beside a number fails later in
                // performComparison.
                Object value1 = parseValue(fieldValue1.toString()), value2 = parseValue(fieldValue2.toString());
                // an integer and a decimal ("-3", "-1.00") compare as Double
                if (value1 instanceof Number && value2 instanceof Number && !value1.getClass().equals(value2.getClass())) {
                    return new Object[]{((Number) value1).doubleValue(), ((Number) value2).doubleValue()};
                }
                return new Object[]{value1, value2};
            }
            if (fieldValue1 instanceof String && fieldValue2 instanceof String) {
                // Example: "3" and "1.00" parse to Integer 3 and Double 1.0, differ in class and
                // become 3.0 and 1.0; two non-numeric strings stay Strings.
                Object value1 = parseValue(fieldValue1.toString()), value2 = parseValue(fieldValue2.toString());
                // an integer and a decimal ("3", "1.00") compare as Double
                if (value1 instanceof Number && value2 instanceof Number && !value1.getClass().equals(value2.getClass())) {
                    return new Object[]{((Number) value1).doubleValue(), ((Number) value2).doubleValue()};
                }
                return new Object[]{value1, value2};
            }
            // 其余情况都转换为 Double
            try {
                // Remaining pairs, such as Integer 3 with String "2.5", must both read as doubles,
                // or a RuntimeException is thrown.
                Double convertedValue1 = Double.parseDouble(fieldValue1.toString());
                Double convertedValue2 = Double.parseDouble(fieldValue2.toString());
                return new Object[]{convertedValue1, convertedValue2};
            } catch (NumberFormatException e) {
                throw new RuntimeException("规则：类型转换Error converting fields to same type: " + e.getMessage());
            }
        }
    }


    /**
     * True only when the first value is strictly greater; equal values give false. A
     * non-Comparable value, or a pair of mismatched classes, raises ClassCastException, which is
     * rethrown as RuntimeException, so convert with convertToSameType first.
     */
    public static boolean performComparison(Object fieldValue1, Object fieldValue2) throws RuntimeException {
        try {
            Comparable<Object> comparableValue1 = (Comparable<Object>) fieldValue1;
            Comparable<Object> comparableValue2 = (Comparable<Object>) fieldValue2;
            return comparableValue1.compareTo(comparableValue2) > 0;
        } catch (ClassCastException e) {
            throw new RuntimeException("Error casting fields for comparison: " + e.getMessage());
        }
    }

    /**
     * Group 1 is the opening bracket, 2 the lower bound, 5 the upper bound and 8 the closing
     * bracket; groups 3, 4, 6 and 7 hold only the optional time parts of a date. Bounds can be
     * non-negative numbers, yyyy-MM-dd dates with an optional HH:mm or HH:mm:ss, -Infinity as the
     * lower bound or Infinity as the upper. Any other text, such as "[-1, 5]", returns null.
     */
    public static Interval parseInterval(String intervalExpression) {


        Pattern regexPattern = Pattern.compile(INTERVAL_REG);
        Matcher matcher = regexPattern.matcher(intervalExpression);
        if (matcher.matches()) {
            String intervalTypeStart = matcher.group(1);
            String intervalTypeEnd = matcher.group(8);
            // '[' and ']' include the bound: "[1, 5)" gives min 1 inclusive and max 5 exclusive.
            boolean isMinInclusive = intervalTypeStart.equals("[");
            boolean isMaxInclusive = intervalTypeEnd.equals("]");
            // Infinity texts become Double infinities and whole numbers become Integer, so the
            // bounds can differ in type: "[1, 2.5]" gives Integer 1 and Double 2.5.
            Object minValue = parseValue(matcher.group(2));
            Object maxValue = parseValue(matcher.group(5));
            return new Interval(minValue, maxValue, isMinInclusive, isMaxInclusive);
        }
        return null;
    }

    /**
     * Tries a date, then an Integer, then a Double, and returns the text itself when all fail:
     * "42" gives Integer 42, "4.5" gives Double 4.5 and "abc" gives the String. Text shaped as
     * yyyy-MM-dd or yyyy-MM-dd HH:mm gets its own format; any other text is tried as yyyy-MM-dd
     * HH:mm:ss.
     */
    public static Object parseValue(String value) {
        // 首先尝试解析为日期
        Pattern datePattern = Pattern.compile(YEAR_MONTH_DAY);
        Matcher dateMatcher = datePattern.matcher(value);
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            if (dateMatcher.matches()) {
                dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            } else if (value.matches("^\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}$")) {
                dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            }

            Date date = dateFormat.parse(value);
            return date;
        } catch (ParseException e) {
            // 日期解析失败，尝试解析为整型
            try {
                Integer intValue = Integer.parseInt(value);
                return intValue;
            } catch (NumberFormatException f) {
                // 整型解析失败，尝试解析为浮点型
                try {
                    Double doubleValue = Double.parseDouble(value);
                    return doubleValue;
                } catch (NumberFormatException i) {
                    // 都解析失败则返回原字符串
                    return value;
                }
            }
        }

    }


    /**
     * Holds parseValue results as the two bounds, plus the inclusivity flags, all stored as given.
     */
    public static class Interval {
        private Object minValue;
        private Object maxValue;
        private boolean isMinInclusive;
        private boolean isMaxInclusive;

        public Interval(Object minValue, Object maxValue, boolean isMinInclusive, boolean isMaxInclusive) {
            this.minValue = minValue;
            this.maxValue = maxValue;
            this.isMinInclusive = isMinInclusive;
            this.isMaxInclusive = isMaxInclusive;
        }

        // Getters for all fields
        public Object getMinValue() {
            return minValue;
        }

        public Object getMaxValue() {
            return maxValue;
        }

        public boolean isMinInclusive() {
            return isMinInclusive;
        }

        public boolean isMaxInclusive() {
            return isMaxInclusive;
        }
    }


    /**
     * Needs the yyyy-MM-dd HH:mm:ss layout; a bare date fails and becomes an
     * IllegalArgumentException naming the input.
     */
    public static Date parseDate(String dateString) {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return dateFormat.parse(dateString);
        } catch (ParseException e) {
            throw new IllegalArgumentException("Invalid date format: " + dateString);
        }
    }


    /**
     * 替换模板中的占位符
     *
     * @param template 模板字符串
     * @param values   用于替换占位符的值列表
     * @return 替换后的字符串
     */
    public static String replacePlaceholders(String template, List<String> values) {
        // 正则表达式模式用于匹配占位符
        String placeholderRegex = "\\{\\w+\\}";
        // {word} placeholders are filled by position, not by name: "/{aa}/v1/{bb}" with ["x"]
        // gives "/x/v1/". Extra placeholders become empty and extra values are ignored.
        Pattern pattern = Pattern.compile(placeholderRegex);
        Matcher matcher = pattern.matcher(template);

        // 使用StringBuffer来构建结果字符串
        StringBuffer result = new StringBuffer();

        // 查找并替换占位符
        int index = 0;
        while (matcher.find()) {
            if (index < values.size()) {
                // appendReplacement reads $ and backslash in a value as group references or
                // escapes.
                matcher.appendReplacement(result, values.get(index));
                index++;
            } else {
                matcher.appendReplacement(result, "");
            }
        }
        // 将匹配后的剩余部分添加到结果中
        matcher.appendTail(result);
        return result.toString();
    }


    /**
     * Keys are the names of fields declared on the runtime class only, private and static ones
     * included and inherited ones not; a null obj throws NullPointerException.
     */
    public static Map<String, Object> objectToMap(Object obj) throws IllegalAccessException {
        Map<String, Object> map = new HashMap<>();
        Class<?> clazz = obj.getClass();
        Field[] fields = clazz.getDeclaredFields();

        for (Field field : fields) {
            field.setAccessible(true);
            String fieldName = field.getName();
            Object value = field.get(obj);
            map.put(fieldName, value);
        }

        return map;
    }


    /**
     * http网络请求插件
     */
    public static ResponseEntity<JSONObject> getAnswerSendThirdUrl(HttpAttriBute httpAttriBute, HttpHeaders headers) {
        // The body is serialized to JSON text and parsed back into a JSONObject. A caller's
        // headers object is changed in place when defaults are added. Any failure, including an
        // HTTP error status that RestTemplate raises, is logged and rethrown as BzRuleException.
        try {
            RestTemplate restTemplate = new RestTemplate();
            if (headers == null) {
                headers = new HttpHeaders();
            }
            // Defaults fill only the headers the caller left unset.
            if (!(headers.containsKey("Content-Type"))) {
                headers.set("Content-Type", "application/json; charset=UTF-8");
            }
            if (!(headers.containsKey("Accept"))) {
                headers.set("Accept", "application/json");
            }
            if (!(headers.containsKey("Accept-Encoding"))) {
                headers.set("Accept-Encoding", "");
            }
            // 将请求头和请求参数封装成HttpEntity对象
            HttpEntity<JSONObject> requestEntity = new HttpEntity<JSONObject>(JSONObject.parseObject(JSONObject.toJSONString(httpAttriBute.getBody())), headers);
            log.info("规则引擎---网络请求插件接口请求报文: " + requestEntity.toString());


            // 关闭restTemplate对url的编码：EncodingMode.NONE
            DefaultUriBuilderFactory defaultUriBuilderFactory = new DefaultUriBuilderFactory();
            // EncodingMode.NONE sends the URL without percent-encoding, so callers must pass it
            // already encoded.
            defaultUriBuilderFactory.setEncodingMode(DefaultUriBuilderFactory.EncodingMode.NONE);
            restTemplate.setUriTemplateHandler(defaultUriBuilderFactory);

            // getQueryType must be a name that HttpMethod.valueOf accepts, such as GET or POST.
            log.info("规则引擎---网络请求插件接口请求url:{} method:{} ", httpAttriBute.getUrl(), httpAttriBute.getQueryType());
            // 执行HTTP请求，接口地址，请求类型，传递请求头和请求参数
            ResponseEntity<JSONObject> responseEntity = restTemplate.exchange(httpAttriBute.getUrl(), HttpMethod.valueOf(httpAttriBute.getQueryType()), requestEntity,
                    JSONObject.class);
            log.info("规则引擎---网络请求插件接口返回报文: " + responseEntity.getBody());
            log.info("规则引擎---网络请求插件接口返回报文: " + responseEntity.getHeaders());
            //wslog 添加http请求日志
            Logger wslog = LoggerFactory.getLogger("WS-LOG");
            // The response is also written to the separate WS-LOG logger.
            wslog.info("http请求插件: 响应头参数：{}", responseEntity.getHeaders());
            wslog.info("http请求插件: 响应体参数：{}", responseEntity.getBody());
            return responseEntity;
        } catch (Exception e) {
            log.error("规则引擎-error-网络请求插件接口调用异常：{}", e);
            throw new BzRuleException("规则引擎-error-网络请求插件接口调用异常:" + e.getMessage());
        }

    }


    /**
     * A blank packageId becomes empty: type 1, scope "A", packageId null and name "n" give
     * "_1$A$$n".
     */
    public static String generateResourcesPath(Integer sourceType, String scopeType, String packageId, String sourceName) {
        if (StringUtils.isBlank(packageId)) {
            packageId = "";
        }
        final String path = "_%s$%s$%s$%s";
        return String.format(path, sourceType, scopeType, packageId, sourceName);
    }

    /**
     * Same key with "#" and the field name added, giving "_1$A$$n#f" for field "f".
     */
    public static String generateFieldResourcesPath(Integer sourceType, String scopeType, String packageId, String sourceName, String fieldName) {
        if (StringUtils.isBlank(packageId)) {
            packageId = "";
        }
        final String path = "_%s$%s$%s$%s#%s";
        return String.format(path, sourceType, scopeType, packageId, sourceName, fieldName);
    }

    /**
     * Gives "p.n" for packageId "p" and name "n", or just "n" when packageId is blank.
     */
    public static String generateResourcesPath(String packageId, String sourceName) {
        String sourceType = StringUtils.isBlank(packageId) ? sourceName : packageId + "." + sourceName;
        return sourceType;
    }

    /**
     * With field "f" this gives "p.n/f".
     */
    public static String generateFieldResourcesPath(String packageId, String sourceName, String fieldName) {
        return generateResourcesPath(packageId, sourceName) + "/" + fieldName;
    }


    /**
     * Prints a sample URL whose two placeholders are filled in order by "approval" and
     * "processManager".
     */
    public static void main(String[] args) {

        List<String> list = new ArrayList<>();
        list.add("approval");
        list.add("processManager");
        String s = replacePlaceholders("http://127.0.0.1:8091/{aa}/v1/{bb}/page", list);
        System.out.println(s);

    }


}
