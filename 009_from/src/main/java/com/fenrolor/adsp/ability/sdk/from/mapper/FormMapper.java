/*
 * Adds a list query driven by FormVo filters to the generic Form mapper.
 */
package com.fenrolor.adsp.ability.sdk.from.mapper;

import com.fenrolor.adsp.ability.sdk.from.entity.Form;
import com.fenrolor.adsp.common.vo.project.FormVo;
import com.fenrolor.common.base.BaseMapper;

import java.util.List;

public interface FormMapper extends BaseMapper<Form> {
    List<Form> page(FormVo vo);
}
