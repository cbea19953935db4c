/*
 * MyBatis mapper for ReProcessOrg rows, inheriting every operation from the generic BaseMapper.
 */
package com.fenrolor.adsp.ability.approval.common.mapper;

import com.fenrolor.adsp.ability.approval.common.entity.ReProcessOrg;
import com.fenrolor.common.base.BaseMapper;

public interface ReProcessOrgMapperCommon extends BaseMapper<ReProcessOrg> {
}
