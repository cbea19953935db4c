package com.fenrolor.adsp.ability.approval.common.mapper;

import com.fenrolor.adsp.ability.approval.common.entity.ReProcessOrg;
import com.fenrolor.common.base.BaseMapper;

/**
 * <p>
 * 流程组织表 Mapper 接口
 * </p>
 *
 */
public interface ReProcessOrgMapper extends BaseMapper<ReProcessOrg> {
}
