/*
 * Mapper in the mysql package that adds no methods to PressInfoMapperCommon; listing
 * Mapper<PressInfo> again repeats a supertype it already inherits.
 */
package com.fenrolor.adsp.ability.approval.common.mapper.mysql;

import com.fenrolor.adsp.ability.approval.common.entity.PressInfo;
import com.fenrolor.adsp.ability.approval.common.mapper.PressInfoMapperCommon;

import tk.mybatis.mapper.common.Mapper;

public interface PressInfoMapper extends PressInfoMapperCommon, Mapper<PressInfo> {
}
