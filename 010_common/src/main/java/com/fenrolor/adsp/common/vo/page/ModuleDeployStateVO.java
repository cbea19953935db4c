/*
 * Carries a module's deploy state as a string, with failReason.
 */
package com.fenrolor.adsp.common.vo.page;

import lombok.Data;

@Data
public class ModuleDeployStateVO {

    private String moduleState;

    private String failReason;

}
