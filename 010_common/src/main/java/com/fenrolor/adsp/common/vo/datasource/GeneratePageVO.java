/*
 * Carries a request to generate a form design page from a data model and a template. Bean
 * Validation annotations reject a blank model id, template id, page name or page code.
 */
package com.fenrolor.adsp.common.vo.datasource;

import java.util.Map;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import lombok.Data;

@Data
public class GeneratePageVO {
    //数据模型ID
    @NotBlank(message = "数据模型id不能为空")
    private String modelId;
    //模板ID
    @NotBlank(message = "模板id不能为空")
    private String templateId;
    //页面类型
    @NotNull(message = "页面类型不能为空")
    private int designType;
    //表单设计页面名称
    @NotBlank(message = "表单页面名称不能为空")
    private String designName;
    //表单设计页面标识
    @NotBlank(message = "表单页面编码不能为空")
    private String designCode;
    //描述
    private String designDesc;
    //渲染参数
    private Map<String,Object> parameter;
    //页面ID
    private String pageId;
}
