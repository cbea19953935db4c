/*
 * Form mapper in the mysql package, declaring nothing beyond FormMsgMapperCommon.
 */
package com.fenrolor.adsp.ability.sdk.from.mapper.mysql;

import com.fenrolor.adsp.ability.sdk.from.entity.Form;
import com.fenrolor.adsp.ability.sdk.from.mapper.FormMsgMapperCommon;
import com.fenrolor.common.base.BaseMapper;

public interface FormMsgMsgMapper extends FormMsgMapperCommon, BaseMapper<Form> {
}
