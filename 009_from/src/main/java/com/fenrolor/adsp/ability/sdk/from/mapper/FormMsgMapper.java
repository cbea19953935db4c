/*
 * Data-access contract for Form entities that extends BaseMapper and adds one list query.
 */
package com.fenrolor.adsp.ability.sdk.from.mapper;

import com.fenrolor.adsp.ability.sdk.from.entity.Form;
import com.fenrolor.adsp.common.vo.project.FormVo;
import com.fenrolor.common.base.BaseMapper;

import java.util.List;

public interface FormMsgMapper  extends BaseMapper<Form> {
    /**
     * Takes the FormVo as query criteria and returns matching Form entities as a plain List.
     */
    List<Form> page(FormVo vo);


}
