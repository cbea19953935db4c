/*
 * Carries an uploaded plugin file's details and a return code and message.
 */
package com.fenrolor.adsp.ability.apiengine.entity;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString for all seven fields.
 */
@Data
public class PluginMessage {
    // main目录绝对路径
    private String basePath;
    // 上传的文件名(压缩文件名称/单文件)
    private String originalFilename = null;
    // 主目录下对应包名
    private String pluginClassName = null;
    // 文件大小
    private Long fileSize;
    // 研判插件类型
    private Byte pluginType;
    // 返回code
    private String retCode;
    // 返回msg提示
    private String retMsg;
}
