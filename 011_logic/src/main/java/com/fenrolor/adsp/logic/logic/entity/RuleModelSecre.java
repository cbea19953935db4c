package com.fenrolor.adsp.logic.logic.entity;

import java.util.Map;

import lombok.Data;

/**
 * @description: 模型解密使用
 */
 @Data
public class RuleModelSecre {
    /**
     * 解密key
     */
    private String secretKey;
    /**
     * 解密字段 key：字段名称，value：是否启用加密true  启用加密key
     */
    private Map<String, String> fieldIsEncryption;
    /**
     * 数据库驱动
     */
    private String driveClass;
}
