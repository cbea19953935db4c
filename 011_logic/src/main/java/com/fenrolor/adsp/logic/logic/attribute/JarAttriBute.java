package com.fenrolor.adsp.logic.logic.attribute;

import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * jar包配置
 */
@Data
public class JarAttriBute {
    /**
     * 算子名称
     */
    private String jarName;
    /**
     * 算子依赖
     */
    private List<String> dependence;
    /**
     * 算子方法
     */
    private String method;
    /**
     *  算子方法， 用于关联jar包
     */
    private Long methodId;
    /**
     * 算子分类
     */
    private String methodType;
    /**
     * 算子类Name
     */
    private String classPath;
    /**
     * 算子类实例名
     */
    private String classInstance;
    /**
     * 类构造器
     */
    private String constructor;
    /**
     * 构造器类型, 用于关联jar包
     */
    private Long constructorId;
    /**
     * 构造器入参
     */
    private Map<String, ArgAttriBute> constructorInParameters;
    /**
     * 算子入参变量名，类型，是否为model模型
     * key 变量索引
     *  name
     *  varType
     *  inputFlag
     */
    private Map<String, ArgAttriBute> inParameters;
    /**
     * 算子出参变量名，类型，是否为model模型
     * outParameter
     */
    private String outParameter;
}
