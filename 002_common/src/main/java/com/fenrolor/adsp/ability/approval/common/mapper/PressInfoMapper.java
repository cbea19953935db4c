/*
 * CRUD access for PressInfo records through the generic tk.mybatis Mapper.
 */
package com.fenrolor.adsp.ability.approval.common.mapper;

import com.fenrolor.adsp.ability.approval.common.entity.PressInfo;

import tk.mybatis.mapper.common.Mapper;

public interface PressInfoMapper extends Mapper<PressInfo> {
}
