/*
 * MyBatis mapper for ProcessType; queryList takes a ProcessTypeVo as its only unnamed parameter,
 * so the SQL reads its properties directly.
 */
package com.fenrolor.adsp.ability.approval.common.mapper;

import com.fenrolor.adsp.ability.approval.common.entity.ProcessType;
import com.fenrolor.adsp.common.vo.approval.ProcessTypeVo;
import com.fenrolor.common.base.BaseMapper;

import java.util.List;

public interface ProcessTypeMapperCommon extends BaseMapper<ProcessType> {
    List<ProcessType> queryList(ProcessTypeVo vo);
}
