/*
 * Shared mapper contract for Form: the BaseMapper CRUD methods plus a page query filtered by
 * FormVo.
 */
package com.fenrolor.adsp.ability.sdk.from.mapper;

import com.fenrolor.adsp.ability.sdk.from.entity.Form;
import com.fenrolor.adsp.common.vo.project.FormVo;
import com.fenrolor.common.base.BaseMapper;

import java.util.List;

public interface FormMsgMapperCommon extends BaseMapper<Form> {

    /**
     * 查询表单列表
     * @param vo 参数
     * @return 列表
     */
    List<Form> page(FormVo vo);
}
