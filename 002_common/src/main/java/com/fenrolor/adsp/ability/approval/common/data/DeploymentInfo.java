/*
 * Has no fields, so @Data generates no getters or setters.
 */
package com.fenrolor.adsp.ability.approval.common.data;

import lombok.Data;

@Data
public class DeploymentInfo {
}
