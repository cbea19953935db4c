/*
 * Holds the state of one rule run: project and rule name, source definitions and field types,
 * source values, request headers, an uploaded file and the return object. Values live in two
 * pools: ISource instances and nulls in sourcePool, any other object in sourceObjectPool.
 * putSource keeps each key in only one of them, and getSource reads the object pool first, then
 * the ISource pool.
 */
package com.fenrolor.adsp.logic.logic.source;

import com.fenrolor.adsp.logic.logic.attribute.Source;
import com.fenrolor.adsp.logic.logic.entity.SourceDataTypeField;
import com.fenrolor.adsp.logic.logic.source.entity.ISource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

import org.springframework.web.multipart.MultipartFile;

/**
 * 规则执行的上下文：项目、规则、资源池与返回值
 */
@Getter
@Setter
public class InitParamToExecute {

    private String projectId;

    private String ruleName;

    /** 资源定义，key：包.名称 */
    private Map<String, Source> ruleSourcePool = new HashMap<>();

    /** 资源字段的数据类型 */
    private Map<String, Map<String, String>> sourceDataTypePool = new HashMap<>();

    /** 资源字段 */
    private Map<String, List<SourceDataTypeField>> sourceDataField = new HashMap<>();

    /** 资源值 */
    private Map<String, ISource> sourcePool = new HashMap<>();

    /** 不是资源类型的对象值 */
    private Map<String, Object> sourceObjectPool = new HashMap<>();

    private Map<String, String> headerMap;

    private MultipartFile file;

    private Object returnObj;

    public Source getSourceBase(String key) {
        return ruleSourcePool.get(key);
    }

    public Object getSource(String key) {
        // Presence of the key, not its value, picks the pool; a key in neither pool gives null.
        return sourceObjectPool.containsKey(key) ? sourceObjectPool.get(key) : sourcePool.get(key);
    }

    public void putSource(String key, Object source) {
        // A null value is stored as a null entry in sourcePool, so the key stays there but
        // containsSource reports false.
        if (source == null || source instanceof ISource) {
            sourceObjectPool.remove(key);
            sourcePool.put(key, (ISource) source);
        } else {
            sourcePool.remove(key);
            sourceObjectPool.put(key, source);
        }
    }

    public boolean containsSource(String key) {
        return getSource(key) != null;
    }

    public boolean isSourceObject(String key) {
        return sourceObjectPool.containsKey(key);
    }
}
