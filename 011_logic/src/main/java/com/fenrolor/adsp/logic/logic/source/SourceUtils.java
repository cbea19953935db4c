/*
 * Reads and writes rule data through source-address strings, using the InitParamToExecute context.
 * The NodeComponent overloads take that context from a LiteFlow node, along with the node's loop
 * index and current loop object. The getSourceValue and setSourceValue overloads that take the
 * context pick a route by the form of the address. An address not starting with "_" goes to the
 * bean-expression methods (the V1 pair). One starting with "_" and holding "/" goes to the JSON
 * pointer methods. Any other is parsed as a "$"-separated typed address with optional "!" nesting
 * and a "#field" suffix, walked by getTempObject and setNestObject. Values written into the pools
 * pass through wrap, which builds the VariateArray and VariateObject shapes that the readers cast
 * to.
 */
package com.fenrolor.adsp.logic.logic.source;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.util.NumberUtil;

import com.fenrolor.adsp.common.utils.JSONUtil;
import com.fenrolor.adsp.logic.logic.attribute.BzRuleException;
import com.fenrolor.adsp.logic.logic.attribute.Source;
import com.fenrolor.adsp.logic.logic.entity.IntervalObject2;
import com.fenrolor.adsp.logic.logic.entity.SourceDataTypeField;
import com.fenrolor.adsp.logic.logic.enums.DataTypeDefaultEnum;
import com.fenrolor.adsp.logic.logic.enums.PackageEnum;
import com.fenrolor.adsp.logic.logic.enums.SourceTypeEnum;
import com.fenrolor.adsp.logic.logic.source.entity.Constant;
import com.fenrolor.adsp.logic.logic.source.entity.ISource;
import com.fenrolor.adsp.logic.logic.source.entity.Variate;
import com.fenrolor.adsp.logic.logic.source.entity.VariateArray;
import com.fenrolor.adsp.logic.logic.source.entity.VariateObject;
import com.alibaba.fastjson.JSON;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;
import com.yomahub.liteflow.core.NodeComponent;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.script.ScriptEngine;
import javax.script.ScriptException;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Hex;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.openjdk.nashorn.api.scripting.ClassFilter;
import org.openjdk.nashorn.api.scripting.NashornScriptEngineFactory;
import org.springframework.web.multipart.MultipartFile;

/**
 * All members are static and the class keeps no mutable state, so every call works only on the
 * context objects passed in or taken from the node.
 */
@Slf4j
public class SourceUtils {

    // 匹配表达式中的源地址
    private static final String regex = "((_currLoopIndex)|(_\\d\\$((global)|(project)|(rule))\\$((\\w*)|(\\w*\\.\\w*)*)\\$(\\w{0,}_*)(\\!((\\w+)|(\\d+)|(loopIndex)))*))(#|[a-zA-Z0-9_\\u3400-\\u4DBF\\u4E00-\\u9FFF\\uF900-\\uFAFF])*";
    public static final String jointDollar = "$";
    /**
     * The regex-escaped form of "$", needed because String.split takes a regular expression;
     * convertSourcePath and the typed-address parsing split on it.
     */
    public static final String splitDollar = "\\$";
    /**
     * Separates the source part of a typed address from its field name, as in the "f" of
     * "_T$global$pkg$obj#f".
     */
    public static final String jointWell = "#";
    public static final String splitDot = "\\.";
    public static final String slash = "/";

    /**
     * Collects every match of the address pattern in order of appearance, duplicates included; an
     * expression with no address gives an empty list. The pattern is compiled anew on each call.
     */
    public static List<String> getSourceByReg(String str) {
        List<String> result = new ArrayList<>();
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        boolean find = matcher.find();
        while (find) {
            String addr = matcher.group();
            result.add(addr);
            find = matcher.find();
        }
        return result;
    }

    /**
     * The interval of the operators "ii" and "ni" with its bounds resolved: a bound whose input flag is false is
     * read from its source.
     */
    public static IntervalObject2 getIntervalValue(Object object2, NodeComponent nc) {
        // The fastjson round trip turns whatever the rule holds, for example a map parsed from
        // JSON, into a new IntervalObject2, so the object passed in is not modified.
        IntervalObject2 intervalObject2 = JSON.parseObject(JSON.toJSONString(object2), IntervalObject2.class);
        // A false flag means the bound holds a source address rather than a literal, so its
        // toString() is resolved through the node context; the end bound below is handled the same
        // way.
        if (!intervalObject2.getStartInputFlag()) {
            Object start = intervalObject2.getStart();
            Object startValue = SourceUtils.getSourceValue(start.toString(), nc);
            intervalObject2.setStart(startValue);
        }
        if (!intervalObject2.getEndInputFlag()) {
            Object end = intervalObject2.getEnd();
            Object endValue = SourceUtils.getSourceValue(end.toString(), nc);
            intervalObject2.setEnd(endValue);
        }
        return intervalObject2;
    }

    /**
     * @param sourceAddr 源地址
     * @param nc         组件节点
     * @return java.lang.Object
     */
    public static <T> T getSourceValue(String sourceAddr, NodeComponent nc) {
        InitParamToExecute initParamToExecute = nc.getContextBean(InitParamToExecute.class);
        // Loop index and current loop object come from the node, so addresses using loopIndex or
        // _currLoopIndex resolve against the iteration being run.
        Integer loopIndex = nc.getLoopIndex();
        Object currLoopObj = nc.getCurrLoopObj();

        if (StringUtils.isBlank(sourceAddr)) {
            return null;
        }
        // The raw value is fetched first; the steps below only post-process it, and only when the
        // address maps to a source declared in the rule source pool.
        Object sourceValue = getSourceValue(initParamToExecute, sourceAddr, loopIndex, currLoopObj);

        // 数值映射处理
        String sourcePath = SourceUtils.convertSourcePath(sourceAddr);
        // convertSourcePath reduces the address to its pool key: "_T$global$pkg$obj#f" gives
        // "pkg.obj" and "order/items" gives "order".
        Map<String, Source> sourceTypePool = initParamToExecute.getRuleSourcePool();
        if (sourceTypePool.containsKey(sourcePath)) {
            Map<String, Map<String, String>> sourceDataTypePool = initParamToExecute.getSourceDataTypePool();

            // 兼容变量
            if (Objects.equals(SourceTypeEnum.VARIATE.getCode(), sourceTypePool.get(sourcePath).getSourceType().byteValue()) &&
                    sourceDataTypePool.containsKey(sourcePath)) {
                // A plain variable with a declared data type is coerced: a Variate wrapper is
                // removed, then DataTypeDefaultEnum.valueOf converts the value to the type stored
                // under "value".
                String dataType = sourceDataTypePool.get(sourcePath).get("value");
                if (sourceValue instanceof Variate) {
                    sourceValue = ((Variate) sourceValue).getValue();
                }
                sourceValue = DataTypeDefaultEnum.valueOf(dataType, sourceValue);
            }

            // The data-type pool is read as a JSON tree, with the address used as a JSON pointer
            // and a leading "/" added if absent, so "order/payload" reads the declared type of
            // field payload of source order. A typed address becomes a single pointer token, while
            // the pool is keyed by converted paths such as "pkg.obj".
            ObjectMapper mapper = new ObjectMapper();
            JsonNode node = mapper.valueToTree(sourceDataTypePool);
            JsonNode valueNode = node.at(sourceAddr.startsWith("/") ? sourceAddr : "/" + sourceAddr);
            if (PackageEnum.BYTE_ARRAY.getType().equals(valueNode.asText())) {
                try {
                    byte[] byteArray;
                    // A declared byte array is returned as a "0x" hex string. A byte[] is encoded
                    // directly; anything else is decoded as Base64 text first. Bytes 0x01 and 0xAB
                    // give "0x01ab", because Hex writes lowercase digits.
                    if (sourceValue instanceof byte[]) {
                        byteArray = (byte[]) sourceValue;
                    } else {
                        byteArray = Base64.decodeBase64(sourceValue.toString());
                    }
                    sourceValue = "0x" + Hex.encodeHexString(byteArray);
                } catch (Exception e) {
                    // Any failure in the conversion lands here, including a null value, and is
                    // reported as a rule exception that asks for byte[] or Base64 text.
                    log.error("byte[] 转 16进制字符串失败,{}", ExceptionUtils.getStackTrace(e));
                    throw new BzRuleException("byte[] 转 16进制字符串失败,请使用byte[]类型或者base64编码后的字符串！");
                }
            }
        }

        // Unchecked cast: the caller's expected type is not checked here, so a mismatch shows up
        // as a ClassCastException where the result is used.
        return (T) sourceValue;
    }

    /**
     * Resolves an address without a node, so it works with any context, loop index and loop
     * object. An empty or whitespace-only address falls through every branch and returns null.
     */
    public static Object getSourceValue(InitParamToExecute initParam, String sourceAddr, Integer loopIndex, Object currLoopObj) {
        //空指针异常。： if(!sourceAddr.startsWith("_"))处理
        if (StringUtils.isNotBlank(sourceAddr) && sourceAddr.charAt(0) != '_') {
            // Any address not starting with "_" names a source, with an optional slash path, and
            // goes to the bean-expression reader.
            Object v = getSourceValueByJsonPathV1(sourceAddr, initParam, loopIndex, currLoopObj);
            return v;
        }
        //_开头且含有/的是json_pointer取json值的写法
        if (StringUtils.isNotBlank(sourceAddr) && sourceAddr.contains("/")) {
            // "_" together with "/" selects the JSON pointer reader. This check comes second, so a
            // slash address without the leading "_" never reaches it.
            Object v = getSourceValueByJsonPath(sourceAddr, initParam);
            return v;
        }
        // Splits "path#field" and uses only the first two parts. A missing "#" leaves the field
        // empty, which means the whole addressed value is wanted.
        String[] sourceAndField = sourceAddr.split(jointWell);
        String sourcePath = sourceAndField[0];
        String field = "";
        if (sourceAndField.length > 1) {
            field = sourceAndField[1];
        }
        // The current loop object serves as the source. The whole path must equal
        // "_currLoopIndex", so splitting on "!" gives a single element here and a field is read
        // directly from the loop object.
        if ("_currLoopIndex".equals(sourcePath)) {
            String[] nestPath = sourcePath.split("!");
            // A loop object that is not an ISource, such as a plain number or string from the
            // iterated list, is returned as it is, and any field is ignored.
            if (!(currLoopObj instanceof ISource)) {
                return currLoopObj;
            }
            ISource tempSource = (ISource) currLoopObj;
            if (StringUtils.isBlank(field)) {
                return tempSource;
            }
            if (nestPath.length == 1 && StringUtils.isNotBlank(field)) {
                Object data = ((VariateObject) tempSource).getData(field);
                return data;
            } else {
                // 获取临时对象
                Object tempObject = getTempObject(nestPath, tempSource, loopIndex, field);
                if (!(tempObject instanceof ISource)) {
                    return tempObject;
                }
                return ((VariateObject) tempSource).getData(field);
            }
        } else if (StringUtils.isNotBlank(sourcePath)) {
            // For "_T$global$pkg$obj!items!0#name", subs[0] is "_T". After convertSourcePath,
            // sourcePath is "pkg.obj!items!0" and the field is "name"; the "!" parts travel inside
            // the name segment.
            String[] subs = sourcePath.split(splitDollar);
            sourcePath = SourceUtils.convertSourcePath(sourceAddr);
            // The type code is the digits after the leading underscore; a code that is not numeric
            // makes Byte.valueOf throw NumberFormatException.
            byte sourceType = Byte.valueOf(subs[0].replace("_", ""));
            if (SourceTypeEnum.CONSTANT.getCode() == sourceType) {
                Constant constan = (Constant) initParam.getSourcePool().get(sourcePath);
                // A constant resolves the field itself through getRealValueByAddr, which receives
                // the empty string when there is no field.
                Object realValue = constan.getRealValueByAddr(field);
                return realValue;
            } else if (SourceTypeEnum.VARIATE_OBJECT.getCode() == sourceType) {
                String[] nestPath = sourcePath.split("!");
                // A source registered as a source object is returned whole; any "!" path or field
                // after it is not applied.
                if (initParam.isSourceObject(nestPath[0])) {
                    Object source = initParam.getSource(nestPath[0]);
                    return source;
                }
                VariateObject variate = (VariateObject) initParam.getSourcePool().get(nestPath[0]);
                // Without nesting, a blank field returns the VariateObject itself and a field
                // returns that entry of it.
                if (nestPath.length == 1) {
                    if (StringUtils.isBlank(field)) {
                        return variate;
                    }
                    Object data = variate.getData(field);
                    return data;
                } else {
                    ISource tempSource = variate;
                    //数组的size
                    if (sourcePath.contains("@")) {
                        // "@size" asks for the length of the array reached by the path.
                        // "pkg.obj!items@size" walks to items and returns its size, and a null
                        // array counts as 0.
                        String stringSource = sourcePath.replaceAll("@size","");
                        String[] arrayString = stringSource.split("!");
                        VariateArray tempObject = (VariateArray) getTempObject(arrayString, tempSource, loopIndex, field);
                        return tempObject == null ? 0 : tempObject.size();
                    }
                    // 获取临时对象
                    Object tempObject = getTempObject(nestPath, tempSource, loopIndex, field);
                    // A scalar found along the path is returned directly. An ISource is returned
                    // whole, or, when a field is given, that field is read from it as a
                    // VariateObject.
                    if (!(tempObject instanceof ISource)) {
                        return tempObject;
                    }
                    return StringUtils.isBlank(field) ? tempObject : ((VariateObject) tempObject).getData(field);
                }
            } else if (SourceTypeEnum.VARIATE_ARRAY.getCode() == sourceType){
                // 返回数组的长度
                if (sourcePath.contains("@") && !sourcePath.contains("!")){
                    // Top-level length: "pkg.arr@size" reads "pkg.arr" from the pool, and an
                    // absent array gives 0 rather than null.
                    String[] nestPath = sourcePath.split("@");
                    String arrSourceAddr = nestPath[0];
                    VariateArray arrayVariate = (VariateArray) initParam.getSourcePool().get(arrSourceAddr);
                    return arrayVariate == null ? 0 : arrayVariate.size();
                }
                String[] nestPath = sourcePath.split("!");
                String arrSourceAddr = nestPath[0];
                VariateArray arrayVariate = (VariateArray) initParam.getSourcePool().get(arrSourceAddr);
                // With no "!" part the whole array is returned; this is null when the pool has no
                // entry for it.
                if (nestPath.length == 1) {
                    return arrayVariate;
                } else {
                    ISource tempSource = arrayVariate;
                    //数组的size
                    if (sourcePath.contains("@")) {
                        // The same size lookup as in the object branch, walked from the array
                        // root.
                        String stringSource = sourcePath.replaceAll("@size","");
                        String[] arrayString = stringSource.split("!");
                        VariateArray tempObject = (VariateArray) getTempObject(arrayString, tempSource, loopIndex, field);
                        return tempObject == null ? 0 : tempObject.size();
                    }
                    // 获取临时对象
                    Object tempObject = getTempObject(nestPath, tempSource, loopIndex, field);
                    // Unlike the object branch, the field is read only when the walk ended on an
                    // ISource; a scalar element is returned even when a field was given.
                    if (tempObject instanceof ISource && !StringUtils.isBlank(field)) {
                        return ((VariateObject) tempObject).getData(field);
                    }
                    return tempObject;
                }
            } else if (SourceTypeEnum.VARIATE.getCode() == sourceType) {
                // A plain variable is stored wrapped in a Variate, so the inner value is returned.
                Variate parameter = (Variate) initParam.getSourcePool().get(sourcePath);
                return parameter.getValue();
            }
        }
        // Reached for an unknown type code or a blank path.
        return null;
    }

    public static void setSourceValue(String sourceAddr, Object value, NodeComponent nc) {
        // Node overload: gathers the context, loop index and loop object, so writes through
        // "!loopIndex" or "_currLoopIndex" target the running iteration.
        InitParamToExecute initParamToExecute = nc.getContextBean(InitParamToExecute.class);
        Integer loopIndex = nc.getLoopIndex();
        Object currLoopObj = nc.getCurrLoopObj();

        setSourceValue(initParamToExecute, sourceAddr, value, loopIndex, currLoopObj);
    }

    /**
     * Dispatches on the same address forms as the reader, checked in the same order.
     */
    public static void setSourceValue(InitParamToExecute initParam, String sourceAddr, Object value, Integer loopIndex, Object currLoopObj) {
        //空指针异常。： if(!sourceAddr.startsWith("_"))处理
        if (StringUtils.isNotBlank(sourceAddr) && sourceAddr.charAt(0) != '_') {
            setSourceValueByJsonPathV1(sourceAddr, value, initParam, loopIndex, currLoopObj);
            // After either slash-style write, byte-array fields may hold Base64 text;
            // translateByteArray turns them back into byte[] using the declared field types.
            translateByteArray(initParam, sourceAddr);
            return;
        }
        //_开头且含有/的是json_pointer取json值的写法
        if (StringUtils.isNotBlank(sourceAddr) && sourceAddr.contains("/")) {
            setSourceValueByJsonPath(sourceAddr, value, initParam);
            translateByteArray(initParam, sourceAddr);
            return;
        }
        // The value is wrapped before the field is split off. Every branch below therefore stores
        // VariateObject or VariateArray shapes rather than raw maps, lists or Jackson containers.
        String[] sourceAndField = sourceAddr.split(jointWell);
        String sourcePath = sourceAndField[0];
        String field = "";
        // 源是对象
        value = wrap(value);
        if (sourceAndField.length > 1) {
            field = sourceAndField[1];
        }
        // Writes go onto the current loop object. With a field, it is set on that object. A blank
        // field makes setNestObject return without writing, since the path has one element.
        if ("_currLoopIndex".equals(sourcePath)) {
            String[] nestPath = sourcePath.split("!");
            ISource tempSource = (ISource) currLoopObj;
            if (nestPath.length == 1 && StringUtils.isNotBlank(field)) {
                ((VariateObject) tempSource).setData(field, value);
                return;
            }
            // 设置临时对象
            setNestObject(nestPath, tempSource, loopIndex, field, value);
            return;
        }
        String[] subs = sourcePath.split(splitDollar);
        // sourcePath becomes the pool key, still carrying any "!" nesting, as in the reader.
        sourcePath = SourceUtils.convertSourcePath(sourceAddr);
        // 能够存储在赋值型变量当中
        byte sourceType = Byte.valueOf(subs[0].replace("_", ""));
        // A plain variable is always replaced by a fresh Variate holding the value, not updated in
        // place.
        if (SourceTypeEnum.VARIATE.getCode() == sourceType) {
            Variate parameter = new Variate();
            parameter.setValue(value);
            initParam.getSourcePool().put(sourcePath, parameter);
        } else if (SourceTypeEnum.VARIATE_OBJECT.getCode() == sourceType) {
            String[] nestPath = sourcePath.split("!");
            // A registered source object is replaced whole by the wrapped value, whatever the path
            // or field.
            if (initParam.isSourceObject(nestPath[0])) {
                initParam.putSource(nestPath[0], value);
                return;
            }
            VariateObject variate = (VariateObject) initParam.getSourcePool().get(nestPath[0]);
            // With no nesting and a blank field, the pool entry is replaced. An ISource is stored
            // directly; anything else is read as JSON text through toString(), parsed into a
            // VariateObject and wrapped.
            if (nestPath.length == 1) {
                // 直接设置源值
                if (StringUtils.isBlank(field)) {
                    // 字符串
                    if (value instanceof ISource) {
                        initParam.getSourcePool().put(nestPath[0], (ISource) value);
                    } else {
                        initParam.getSourcePool().put(nestPath[0], (ISource) wrap(JSONUtil.jsonToObject(value.toString(), VariateObject.class)));
                    }
                } else {
                    // With a field, the entry is updated in place, so the VariateObject must
                    // already be in the pool.
                    variate.setData(field, value);
                }
                return;
            }
            // Deeper paths are walked and written by setNestObject, starting from the pooled
            // object.
            ISource tempSource = variate;
            // 设置临时对象
            setNestObject(nestPath, tempSource, loopIndex, field, value);
        } else if (SourceTypeEnum.VARIATE_ARRAY.getCode() == sourceType) {
            //处理数组的情况
            String[] nestPath = sourcePath.split("!");
            VariateArray arrayVariate = (VariateArray) initParam.getSourcePool().get(nestPath[0]);
            // A missing array source gets a new VariateArray, which is put into the pool.
            if (arrayVariate == null) {
                arrayVariate = new VariateArray();
                initParam.getSourcePool().put(nestPath[0], arrayVariate);
            }
            // Array writes append: existing elements stay. A List value adds each of its elements
            // rather than one nested list.
            if (nestPath.length == 1) {
                // 直接设置源值
                if (value instanceof List) {
                    List json = (List) value;
                    for (Object data : json) {
                        arrayVariate.add(data);
                    }
                } else {
                    arrayVariate.add(value);
                }
            }
            // setNestObject runs for every array address. With no "!" part and no field, its loop
            // is skipped and it returns without writing, so the append above is the only change.
            ISource tempSource = arrayVariate;
            // 设置临时对象
            setNestObject(nestPath, tempSource, loopIndex, field, value);
        }
    }

    /**
     * 将对象中byte[]类型字段的字符串值转换为byte[]
     *
     * @param initParam
     * @param sourceAddr
     */
    private static void translateByteArray(InitParamToExecute initParam, String sourceAddr) {
        // Called with the full address after slash-style writes. Only a source held as a
        // VariateObject is processed, and its field list is looked up by that same address string.
        Object source = initParam.getSource(sourceAddr);
        if (source instanceof VariateObject) {
            VariateObject variateObject = (VariateObject) source;
            List<SourceDataTypeField> sourceDataTypeFields = initParam.getSourceDataField().get(sourceAddr);
            for (SourceDataTypeField sourceDataTypeField : sourceDataTypeFields) {
                String fieldName = sourceDataTypeField.getField();
                String type = sourceDataTypeField.getType();
                Object byteStr = variateObject.getData(fieldName);
                // Only fields declared with the byte-array type that still hold Jackson text are
                // converted; wrap leaves Jackson text nodes as they are, so such values arrive as
                // TextNode.
                if (PackageEnum.BYTE_ARRAY.getType().equals(type) && byteStr instanceof TextNode) {
                    TextNode textNode = (TextNode) byteStr;
                    // 字节字符串转byte[]
                    ObjectMapper mapper = new ObjectMapper();
                    byte[] byteArray = null;
                    try {
                        // Jackson reads a JSON string node into byte[] as Base64, so the field
                        // text must be Base64.
                        byteArray = (byte[]) mapper.treeToValue(textNode, byte[].class);
                        variateObject.setData(fieldName, byteArray);
                    } catch (JsonProcessingException e) {
                        // Text that is not valid Base64 aborts the write with an unchecked
                        // exception; fields earlier in the loop may already have been converted by
                        // then.
                        throw new RuntimeException(e);
                    }
                }
            }
            // The converted object is stored back under the address.
            initParam.putSource(sourceAddr, variateObject);
        }
    }

    /**
     * 换转源字符串,包#fieldName
     *
     * @param sourceAddr 源地址
     * @return {@link String}
     */
    public static String convertSourcePath(String sourceAddr) {
        // Typed form: the "$" parts of "_T$global$pkg$obj#f" are "_T", "global", "pkg" and "obj",
        // giving "pkg.obj". A blank package, or the literal "null", gives just "obj". The address
        // must have at least four "$" parts.
        if (sourceAddr.startsWith("_")) {
            // 嵌套的数据，取出包名进行补全
            String[] sourceAndField = sourceAddr.split(jointWell);
            String sourcePath = sourceAndField[0];
            String[] split = sourcePath.split(splitDollar);
            String packageId = split[2].trim();
            if ("null".equals(packageId)) {
                packageId = "";
            }
            String sourceName = split[3].trim();
            sourcePath = StringUtils.isBlank(packageId) ? sourceName : (packageId + "." + sourceName);
            return sourcePath;
        } else if (sourceAddr.contains("/")) {
            //json_pointer方式取json的非#enum的取值
            String[] sourceAndField = sourceAddr.split("/");
            // Slash form: the source name is the part before the first "/", so "order/items/0"
            // gives "order".
            String sourcePath = sourceAndField[0];
            return sourcePath;
        }
        // Any other address is already a pool key and is returned unchanged.
        return sourceAddr;
    }

    /**
     * 通过json_pointer取json值
     *
     * @param sourceAddr
     * @param initParam
     */
    private static Object getSourceValueByJsonPath(String sourceAddr, InitParamToExecute initParam) {
        // Splits "src/a/b/2" into the source name "src", the parent pointer "/a/b" between the
        // first and last slash, and the last segment "2". A trailing slash gives null.
        int left = sourceAddr.indexOf("/");
        int right = sourceAddr.lastIndexOf("/");
        if (right == sourceAddr.length() - 1) {
            return null;
        }
        String sourcePath = sourceAddr.substring(0, left);
        Object source = initParam.getSource(sourcePath);
        if (source == null) {
            return null;
        }
        // The source is serialized and parsed again, so any object type can be walked as a JSON
        // tree while the source itself stays untouched.
        String toJson = JSONUtil.toJson(source);
        JsonNode rootNode = JSONUtil.jsonToObject(toJson, JsonNode.class);
        JsonNode at;
        // With one slash the parent is the root, so "src/name" reads key name of the whole source.
        if (left == right) {
            at = rootNode;
        } else {
            String supPath = sourceAddr.substring(left, right);
            at = rootNode.at(supPath);
        }
        String subPath = sourceAddr.substring(right + 1);
        if (at.isMissingNode()) {
            return null;
        }
        // The parent node becomes plain Java collections. A list is indexed by a numeric last
        // segment, and an index past the end throws IndexOutOfBoundsException. A map is keyed by
        // the segment; any other node gives null.
        Object o = JSONUtil.jsonToObject(at.toString(), Object.class);
        if (o instanceof List) {
            if (NumberUtils.isDigits(subPath)) {
                Object v = ((List) o).get(Integer.valueOf(subPath));
                return v;
            }
        } else if (o instanceof Map) {
            Object v = ((Map) o).get(subPath);
            return v;
        }
        return null;
    }

    /**
     * 通过json_pointer对json赋值
     *
     * @param sourceAddr
     * @param v
     * @param initParam
     */
    private static void setSourceValueByJsonPath(String sourceAddr, Object v, InitParamToExecute initParam) {
        // Parses the address exactly as getSourceValueByJsonPath does. It returns without a change
        // when the source, the parent node or the last segment cannot be used.
        int left = sourceAddr.indexOf("/");
        int right = sourceAddr.lastIndexOf("/");
        if (right == sourceAddr.length() - 1) {
            return;
        }
        String sourcePath = sourceAddr.substring(0, left);
        Object source = initParam.getSource(sourcePath);
        if (source == null) {
            return;
        }
        // Works on a JSON copy of the source, so nothing changes until the rebuilt object is put
        // back at the end.
        String toJson = JSONUtil.toJson(source);
        JsonNode rootNode = JSONUtil.jsonToObject(toJson, JsonNode.class);
        JsonNode at;
        if (left == right) {
            at = rootNode;
        } else {
            String supPath = sourceAddr.substring(left, right);
            at = rootNode.at(supPath);
        }
        String subPath = sourceAddr.substring(right + 1);
        if (at.isMissingNode()) {
            return;
        }
        if (at.isArray()) {
            if (!NumberUtils.isDigits(subPath)) {
                return;
            }
            Integer i = Integer.valueOf(subPath);
            ArrayNode arrayNode = (ArrayNode) at;
            // insertPOJO inserts at the index and shifts later elements, so writing "src/list/1"
            // into [a, b] gives [a, v, b] rather than replacing b.
            arrayNode.insertPOJO(i, v);
        } else if (at.isObject()) {
            ObjectNode objectNode = (ObjectNode) at;
            // On an object node the key is set, replacing any value already there.
            objectNode.putPOJO(subPath, v);
        } else {
            return;
        }
        Object o;
        // A registered source object is rebuilt as its original class. Any other source is rebuilt
        // as generic collections and wrapped into Variate shapes.
        if (initParam.isSourceObject(sourcePath)) {
            o = JSONUtil.jsonToObject(rootNode.toString(), source.getClass());
        } else {
            Object t = JSONUtil.jsonToObject(rootNode.toString(), Object.class);
            o = wrap(t);
        }
        initParam.putSource(sourcePath, o);
    }

    /**
     * Bean-expression reader: "order/items[${loopIndex}].price" with loop index 2 reads the
     * property path "items[2].price" of source order through Hutool's BeanUtil.
     */
    private static Object getSourceValueByJsonPathV1(String sourceAddr, InitParamToExecute initParam, Integer loopIndex, Object currLoopObj) {
        // Without a slash, the address names a whole source, or the current loop object when it
        // contains "${currLoopIndex}". No loop-index substitution happens on this path.
        if (!sourceAddr.contains("/")) {
            if (sourceAddr.contains("${currLoopIndex}")) {
                return currLoopObj;
            }
            return initParam.getSource(sourceAddr);
        }
        // The loop index is substituted as text before the slash is located. A missing index is an
        // error only when the address asks for it.
        if (sourceAddr.contains("${loopIndex}")) {
            if (loopIndex == null) {
                throw new BzRuleException(sourceAddr + "获取资源: loopIndex is null");
            }
            sourceAddr = sourceAddr.replace("${loopIndex}", loopIndex.toString());
        }

        int left = sourceAddr.indexOf("/");
        if (left == sourceAddr.length() - 1) {
            return null;
        }
        Object source;
        // An address containing "${currLoopIndex}" reads from the current loop object, and the
        // text before the slash is then ignored.
        if (sourceAddr.contains("${currLoopIndex}")) {
            source = currLoopObj;
        } else {
            String sourcePath = sourceAddr.substring(0, left);
            source = initParam.getSource(sourcePath);
        }

        String hutoolExpression = sourceAddr.substring(left + 1);
        // "@size" as the whole expression returns the element count of an array source.
        if ("@size".equals(hutoolExpression)) {
            VariateArray variateArray = (VariateArray) source;
            return variateArray.size();
        }
        Object o = BeanUtil.getProperty(source, hutoolExpression);
        return o;
    }

    private static void setSourceValueByJsonPathV1(String sourceAddr, Object v, InitParamToExecute initParam, Integer loopIndex, Object currLoopObj) {
        // In the writer the loop index is substituted before the slash check, so the substitution
        // also applies to whole-source addresses.
        if (sourceAddr.contains("${loopIndex}")) {
            if (loopIndex == null) {
                throw new BzRuleException(sourceAddr + "获取资源: loopIndex is null");
            }
            sourceAddr = sourceAddr.replace("${loopIndex}", loopIndex.toString());
        }
        if (!sourceAddr.contains("/")) {
            if (sourceAddr.contains("${currLoopIndex}")) {
                Object source = currLoopObj;
                // The value's properties are copied onto the existing loop object, which keeps its
                // identity; only the properties that match change.
                BeanUtil.copyProperties(v, source);
            } else {
                // Values that are not already ISource are shaped before storing. A declared plain
                // variable gets a Variate wrapper, JSON text is parsed and wrapped into Variate
                // shapes, and anything else goes through wrap.
                if (!(v instanceof ISource)) {
                    if (isParameterSourceType(sourceAddr, initParam)) {
                        Variate parameter = new Variate();
                        parameter.setValue(v);
                        v = parameter;
                    } else if (v instanceof String && cn.hutool.json.JSONUtil.isTypeJSON((String) v)) {
                        v = wrap(JSONUtil.jsonToObject(v.toString(), JsonNode.class));
                        v = wrap(v);
                    } else {
                        v = wrap(v);
                    }
                }
                // Stored under the full address string as the source name.
                initParam.putSource(sourceAddr, v);
            }
            return;
        }
        int left = sourceAddr.indexOf("/");
        if (left == sourceAddr.length() - 1) {
            return;
        }
        String sourcePath = sourceAddr.substring(0, left);
        Object source;
        if (sourceAddr.contains("${currLoopIndex}")) {
            source = currLoopObj;
        } else {
            source = initParam.getSource(sourcePath);
        }
        String hutoolExpression = sourceAddr.substring(left + 1);
        // The property path after the slash is set on the existing source through Hutool's
        // BeanUtil; the source object is changed in place and not put back.
        BeanUtil.setProperty(source, hutoolExpression, v);
    }

    /**
     * True only when the address converts to a key in the rule source pool whose type code is
     * VARIATE, and the data-type pool declares that key. This is the same test that decides
     * coercion in getSourceValue.
     */
    public static boolean isParameterSourceType(String sourceAddr, InitParamToExecute initParam) {
        String sourcePath = SourceUtils.convertSourcePath(sourceAddr);
        Map<String, Source> sourceTypePool = initParam.getRuleSourcePool();
        if (sourceTypePool.containsKey(sourcePath)) {
            Map<String, Map<String, String>> sourceDataTypePool = initParam.getSourceDataTypePool();
            boolean b = Objects.equals(SourceTypeEnum.VARIATE.getCode(), sourceTypePool.get(sourcePath).getSourceType().byteValue()) &&
                    sourceDataTypePool.containsKey(sourcePath);
            return b;
        }
        return false;
    }

    /**
     * Turns a slash path into a Hutool bean expression, using the tree to tell array steps apart.
     * For "/items/0/name" over {"items":[{"name":"x"}]}, the steps give ".items", then ".[0]"
     * because the node at "/items" is an array, then ".name"; the result is "items.[0].name".
     */
    public static String convertHutoolExpression(JsonNode rootNode, String subPath) {
        // A path with no slash is already an expression.
        if (!subPath.contains("/")) {
            return subPath;
        }
        String[] split = subPath.split("/");
        String sb = "";
        String atp = "";
        // Index 0 is skipped because a leading "/" makes split return an empty first part. The
        // array test is made on the parent of the current segment.
        for (int i = 1; i < split.length; i++) {
            JsonNode at = rootNode.at(atp);
            String sp = split[i];
            if (at.isArray()) {
                sb += ".[" + sp + "]";
            } else {
                sb += "." + sp;
            }
            atp = atp + "/" + sp;
        }
        // Drops the leading dot added by the first step.
        String expression = sb.substring(1);
        return expression;
    }

    /**
     * 转换为虚拟类型
     *
     * @param node 节点
     * @return {@link Object}
     */
    public static Object wrap(Object node) {
        // Recursively converts containers into the rule engine's shapes; null stays null and
        // scalars are returned unchanged.
        if (Objects.isNull(node)) {
            return null;
        }
        // List elements are wrapped in turn, so nested lists and maps become nested VariateArray
        // and VariateObject.
        if (node instanceof List) {
            VariateArray arrayVariate = new VariateArray();
            for (Object o : (List) node) {
                arrayVariate.add(wrap(o));
            }
            return arrayVariate;
        }
        if (node.getClass().isArray()) {
            // A byte[] is kept as it is, so binary fields are not split into arrays of single
            // bytes.
            if (node instanceof byte[]) {
                return node;
            }
            // Other Java arrays become a VariateArray, but their elements are added without being
            // wrapped.
            VariateArray arrayVariate = new VariateArray();
            int length = Array.getLength(node);
            for (int i = 0; i < length; i++) {
                arrayVariate.add(Array.get(node, i));
            }
            return arrayVariate;
        }
        // Map keys are taken as strings, and their values are wrapped.
        if (node instanceof Map) {
            Map<String, Object> map = (Map<String, Object>) node;
            VariateObject variate = new VariateObject();
            for (String key : map.keySet()) {
                Object o = map.get(key);
                variate.put(key, wrap(o));
            }
            return variate;
        }
        // Jackson arrays and objects are converted like lists and maps. Text, number and other
        // value nodes fall through and stay Jackson nodes, which is the case translateByteArray
        // checks for with TextNode.
        if (node instanceof JsonNode) {
            if (((JsonNode) node).isArray()) {
                VariateArray arrayVariate = new VariateArray();
                ArrayNode arrayNode = (ArrayNode) node;
                for (JsonNode o : arrayNode) {
                    arrayVariate.add(wrap(o));
                }
                return arrayVariate;
            }
            if (((JsonNode) node).isObject()) {
                ObjectNode objectNode = (ObjectNode) node;
                VariateObject variate = new VariateObject();
                Iterator<Map.Entry<String, JsonNode>> iterator = objectNode.fields();
                while (iterator.hasNext()) {
                    Map.Entry<String, JsonNode> next = iterator.next();
                    variate.put(next.getKey(), wrap(next.getValue()));
                }
                return variate;
            }
        }
        return node;
    }

    /**
     * 解析数学公式
     *
     * @param formula 公式
     * @return {@link Object}
     */
    public static Object analyticalMathematicalFormula(String formula) {
        // 替换公式
        formula = formula.replace("（", "(");
        // Full-width parentheses are turned into ASCII ones first, so the JavaScript engine can
        // parse them.
        formula = formula.replace("）", ")");
        // Starts as the formula text, so a script error returns the input unchanged.
        Object result = formula;
        // The engine is built on each call with "--no-java" and a class filter that refuses every
        // class name, so the script cannot reach Java classes.
        ClassFilter noJavaClasses = className -> false;
        ScriptEngine engine = new NashornScriptEngineFactory().getScriptEngine(
                new String[]{"--no-java"}, SourceUtils.class.getClassLoader(), noJavaClasses);
        try {
            result = engine.eval(formula);
            // Results that are not numeric, null included, are returned as the engine gave them.
            // Numbers come back as strings rounded half up to two decimals: "10/3" gives "3.33"
            // and "1/8" gives "0.13".
            if (!NumberUtil.isNumber("" + result)) {
                return result;
            }
            String numStr = result.toString();
            return NumberUtil.roundStr(numStr, 2);
        } catch (ScriptException e) {
            // Syntax and evaluation errors return the original formula text.
            return result;
        }
    }

    /**
     * Walks the "!" segments after the root. "loopIndex" indexes the current array by the loop
     * index, a number indexes it directly, and any other name reads that entry of the current
     * object. For ["pkg.obj", "items", "0"] with field "name", items is read from the object and
     * the last step returns the "name" of items[0].
     */
    private static Object getTempObject(String[] nestPath, ISource tempSource, Integer loopIndex, String field){
        for (int i = 1; i < nestPath.length; i++) {
            String nestSource = nestPath[i];
            // 判断下标
            if ("loopIndex".equals(nestSource)) {
                VariateArray av = (VariateArray) tempSource;
                // On the last segment a blank field returns the element itself. With a field, the
                // element is kept as tempSource and the caller reads the field from it.
                if (i == nestPath.length - 1 && StringUtils.isBlank(field)) {
                    return av.get(loopIndex);
                }
                tempSource = (ISource) av.get(loopIndex);
            } else if (nestSource.matches("\\d+")) {
                VariateArray av = (VariateArray) tempSource;
                if (i == nestPath.length - 1 && StringUtils.isBlank(field)) {
                    return av.get(Integer.parseInt(nestSource));
                } else if (i == nestPath.length - 1 && StringUtils.isNotBlank(field)) {
                    VariateObject var = (VariateObject) av.get(Integer.parseInt(nestSource));
                    return var.getData(field);
                }
                tempSource = (ISource) av.get(Integer.parseInt(nestSource));
            } else {
                VariateObject var = (VariateObject) tempSource;
                tempSource = (ISource) var.getData(nestSource);
            }
        }
        // Returned when the path ends on a named segment, or on loopIndex with a field; it is null
        // when an entry along the way was absent.
        return tempSource;
    }

    /**
     * Write counterpart of getTempObject: the value lands either as an appended array element or
     * as a field of the last object reached.
     */
    private static void setNestObject(String[] nestPath, ISource tempSource, Integer loopIndex, String field, Object value){
        for (int i = 1; i < nestPath.length; i++) {
            String nestSource = nestPath[i];
            // 判断下标
            if ("loopIndex".equals(nestSource)) {
                VariateArray av = (VariateArray) tempSource;
                // An index as the final segment with no field appends the value; the index is not
                // used as a position, so "!items!3" adds to the end of items.
                if (i == nestPath.length - 1 && StringUtils.isBlank(field)) {
                    av.add(value);
                    return;
                }
                tempSource = (ISource) av.get(loopIndex);
            } else if (nestSource.matches("\\d+")) {
                VariateArray av = (VariateArray) tempSource;
                if (i == nestPath.length - 1 && StringUtils.isBlank(field)) {
                    av.add(value);
                    return;
                }
                tempSource = (ISource) av.get(Integer.parseInt(nestSource));
            } else {
                VariateObject var = (VariateObject) tempSource;
                // An existing entry is walked into. A missing one becomes the field to set on the
                // current object, so "pkg.obj!meta" with no field writes obj.meta when meta is
                // absent.
                if (Objects.nonNull(var.getData(nestSource))) {
                    tempSource = (ISource) var.getData(nestSource);
                } else {
                    field = nestSource;
                }
            }
        }
        // Nothing is written when no field remains, as when the path ends on an existing entry and
        // no "#field" was given.
        if (StringUtils.isEmpty(field)) {
            return;
        }
        ((VariateObject) tempSource).setData(field, value);
    }

    /**
     * 获取字段名称
     *
     * @param sourceAddr
     * @return
     */
    public static String getSourcefieldName(String sourceAddr) {
        // Prefers the "#" suffix when the address has exactly one "#", otherwise the last slash
        // segment. "_T$g$pkg$obj#age" gives "age" and "order/items/price" gives "price"; an
        // address with neither gives null.
        String[] sourceAndField = sourceAddr.split(jointWell);
        if (sourceAndField.length == 2) {
            return sourceAndField[1];
        }
        String[] split = sourceAddr.split("/");
        if (split.length > 1){
            return split[split.length-1];
        }
        return null;
    }

    /**
     * 获取文件
     *
     * @param initParam
     * @param sourceAddr
     * @return
     */
    public static MultipartFile getMultipartFile(InitParamToExecute initParam, String sourceAddr) {
        // Scans the declared data types for a field of type "File" whose source matches
        // convertSourcePath(sourceAddr) and whose key matches the address's field name. That entry
        // of the pooled VariateObject is then returned as a MultipartFile.
        Map<String, Map<String, String>> sourceDataTypePool = initParam.getSourceDataTypePool();

        // 1. 循环遍历最外层的Map
        for (Map.Entry<String, Map<String, String>> outerEntry : sourceDataTypePool.entrySet()) {
            String sourceName = outerEntry.getKey();
            Map<String, String> innerMap = outerEntry.getValue();

            // 2. 循环遍历内层的Map
            for (Map.Entry<String, String> innerEntry : innerMap.entrySet()) {
                String key = innerEntry.getKey();
                String value = innerEntry.getValue();

                if ("File".equals(value) && sourceName.equals(convertSourcePath(sourceAddr))
                        && key.equals(getSourcefieldName(sourceAddr))) {
                    VariateObject variate = (VariateObject) initParam.getSourcePool().get(sourceName);
                    try {
                        // A failed lookup or cast is logged and the scan goes on; null is returned
                        // when nothing matches.
                        return (MultipartFile) variate.get(key);
                    } catch (Exception e) {
                        log.error("获取文件失败,sourceName:{} key:{}", sourceName, key, e);
                    }
                }
            }
        }
        return null;
    }

    /**
     * 获取该节点字段的数据类型
     *
     * @param sourceAddr
     * @param initParam
     * @return
     */
    public static String getSourceType(String sourceAddr, InitParamToExecute initParam) {
        // Looks up a declared type in the data-type pool. A typed plain variable reads key "value"
        // and a typed object reads its "#" field; a bare name reads its "value" and "src/field"
        // reads that field. "_T$global$pkg$obj#age" with the object code reads
        // pool["pkg.obj"]["age"].
        String dataType = null;
        try {
            Map<String, Map<String, String>> sourceDataTypePool = initParam.getSourceDataTypePool();
            if (StringUtils.isBlank(sourceAddr)) {
                return null;
            }
            String[] split;
            // A "$" in the address marks the typed form, whose first part gives the type code.
            String[] subs = sourceAddr.split(splitDollar);
            if (subs.length > 1) {
                byte sourceType = Byte.valueOf(subs[0].replace("_", ""));
                String[] sourceAndField = sourceAddr.split(jointWell);
                String sourcePath = convertSourcePath(sourceAddr);
                if (SourceTypeEnum.VARIATE.getCode() == sourceType && sourceDataTypePool.containsKey(sourcePath)) {
                    dataType = sourceDataTypePool.get(sourcePath).get("value");
                } else if (SourceTypeEnum.VARIATE_OBJECT.getCode() == sourceType && sourceDataTypePool.containsKey(sourcePath)) {
                    dataType = sourceDataTypePool.get(sourcePath).get(sourceAndField[1]);
                }
            } else if ((split = sourceAddr.split("/")).length == 1){
                // An undeclared name makes get return null and the next call throw; the catch
                // below turns that into a null result.
                dataType = sourceDataTypePool.get(sourceAddr).get("value");
            } else if (split.length == 2){
                // Only a single slash is handled; deeper paths give null.
                dataType = sourceDataTypePool.get(split[0]).get(split[1]);
            }
        } catch (Exception e) {
            // Any failure here, such as a missing "#" on an object address, is logged and the
            // method returns null.
            log.error("rule项目中进行获取类型数据异常：{}", e);
        }
        return dataType;
    }

    /**
     * 组装节点key
     *
     * @param dataSourceId
     * @param dataModelId  自定义 数据源id_数据模型id
     * @return
     */
    public static String dataSourceKey(String dataSourceId, String dataModelId) {
        // A blank model id gives the data source id alone. Otherwise the key is
        // "dataSourceId_dataModelId", for example "ds1_m2".
        if (StringUtils.isBlank(dataModelId)) {
            return dataSourceId;
        }
        String dataSourceKey = dataSourceId + "_" + dataModelId;
        return dataSourceKey;
    }

    /**
     * Demonstrates the pointer lookup that getSourceValue uses: the data-type pool turned into a
     * tree and read at "/a/b".
     */
    public static void main(String[] args) {
        Map<String, Map<String, String>> sourceDataTypePool = new HashMap<>();
        String sourceAddr = "/a/b";
        Map<String, String> map = new HashMap<>();
        map.put("b", "String");
        sourceDataTypePool.put("a", map);
        ObjectMapper mapper = new ObjectMapper();
        JsonNode node = mapper.valueToTree(sourceDataTypePool);
        // Prints the text node holding "String", the type declared for field b of source a.
        JsonNode valueNode = node.at(sourceAddr);
        System.out.println(valueNode);
    }

}
