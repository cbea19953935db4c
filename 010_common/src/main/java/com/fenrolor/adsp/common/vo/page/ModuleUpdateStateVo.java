/*
 * State-change request for a module, where id and state are required and the registration and
 * index fields are optional.
 */
package com.fenrolor.adsp.common.vo.page;

import javax.validation.constraints.NotNull;

import lombok.Data;

@Data
public class ModuleUpdateStateVo {

    @NotNull(message = "id不能为空!")
    private String id;

    /**
     * Held as a String here, while FeModuleVo stores moduleState as a Byte.
     */
    @NotNull(message = "状态不能为空!")
    private String moduleState;

    //模块注册名称
    private String moduleRegisterName;

    //模块首页参数
    private String moduleIndexParam;

    //模块首页元素
    private String moduleIndexItem;
}
