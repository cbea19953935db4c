package com.fenrolor.adsp.logic.logic.entity;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Date;

import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
* @TableName lc_logic_custom_plugin_attribute
*/
@Table(name="lc_logic_custom_plugin_attribute")
@Data
public class LogicCustomPluginAttribute{

    /**
    * 插件属性ID
    */
    @Id
    @JsonFormat(shape= JsonFormat.Shape.STRING)
    private Long id;

    /**
    * 插件ID
    */
    @JsonFormat(shape= JsonFormat.Shape.STRING)
    private Long pluginId;

    /**
    * 属性名称
    */
    private String attributeName;

    /**
    * 属性编码
    */
    private String attributeCode;

    /**
    * 属性类型
    */
    private String attributeType;

    /**
    * 是否选取资源 1-是 0-否
    */
    private Byte useResourceFlag;

    /**
    * 输入输出参数中的长度限制
    */
    private Integer limitCount;

    /**
    * 是否包含资源文件 1-是 0-否
    */
    private Byte fileFlag;

    /**
    * 文件格式后缀
    */
    private String fileFormat;

    /**
    * 字典目录映射
    */
    private String dicMapping;

    /**
    * 参数类型为map时，该值有用，是否是多个换行 1-是 0-否
    */
    private Byte multipleFlag;

    /**
    * 是否允许为空 1-是 0-否
    */
    private Byte nullAble;

    /**
    * 默认值
    */
    private String defaultValue;

    /**
    * 创建时间
    */
    private Date createTime;

    /**
    * 创建人员
    */
    private String createUserId;
}
