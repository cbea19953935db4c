/*
 * MyBatis mapper for ProcessMeta; queryList takes a ProcessMetaVo as its only unnamed parameter,
 * so the SQL reads its properties directly.
 */
package com.fenrolor.adsp.ability.approval.common.mapper;

import com.fenrolor.adsp.ability.approval.common.entity.ProcessMeta;
import com.fenrolor.adsp.common.vo.approval.ProcessMetaVo;
import com.fenrolor.common.base.BaseMapper;

import java.util.List;

public interface ProcessMetaMapperCommon extends BaseMapper<ProcessMeta> {
    List<ProcessMeta> queryList(ProcessMetaVo vo);
}
