package com.fenrolor.adsp.common.vo.approval;

import lombok.Data;

/**
 * 模型的请求参数
 */
@Data
public class ModelMetaVo {

}
