package com.fenrolor.adsp.logic.logic.attribute.formp;

import lombok.Data;

/**
 * 迭代插件的下一步配置项
 */
@Data
public class ForThreeAttribute {
}
