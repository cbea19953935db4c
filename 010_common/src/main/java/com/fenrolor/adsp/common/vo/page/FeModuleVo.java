/*
 * Create and update payload for a module, with constraints split into the Save and Update groups,
 * so validating with one group checks only the rules tagged with it.
 */
package com.fenrolor.adsp.common.vo.page;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import lombok.Data;

@Data
public class FeModuleVo {

    /**
     * Required only for Update; a new module may arrive without an id.
     */
    @NotNull(groups = Update.class, message = "id不能为空")
    private String id;

    @NotNull(groups = {Save.class, Update.class}, message = "组件名称不能为空")
    @Size(max = 10, message = "组件名称不能超过10个字符")
    private String moduleName;

    /**
     * Required on Save but not on Update.
     */
    @NotNull(groups = Save.class, message = "组件code不能为空")
    @Size(max = 20, message = "组件code不能超过20个字符")
    private String moduleCode;

    @NotNull(groups = {Save.class, Update.class}, message = "组件文件地址不能为空")
    private String moduleUrl;

    @NotNull(groups = Save.class, message = "组件类型不能为空")
    private Byte moduleType;

    private String moduleIcon;

    private String moduleImg;

    @Size(max = 100, message = "组件描述，字数最多100")
    private String moduleDesc;

    private Byte moduleState;

    private String registerComName;

    public interface Save {
    }

    public interface Update {
    }
}
