/*
 * Module list query that extends PageVO with name, type and state filters; only state is required
 * when validated.
 */
package com.fenrolor.adsp.common.vo.page;

import com.fenrolor.common.vo.PageVO;

import javax.validation.constraints.NotNull;

import lombok.Data;

@Data
public class FeModuleQueryVo extends PageVO {

    private String moduleName;

    private Byte moduleType;

    @NotNull(message = "组件状态不能为空!")
    private Byte moduleState;
}
