package com.fenrolor.adsp.ability.approval.common.mapper.postgresql;

import com.fenrolor.adsp.ability.approval.common.entity.PressInfo;
import com.fenrolor.adsp.ability.approval.common.mapper.PressInfoMapperCommon;

import tk.mybatis.mapper.common.Mapper;

/**
 * 催办信息
 */
public interface PressInfoMapper extends PressInfoMapperCommon, Mapper<PressInfo> {

}
