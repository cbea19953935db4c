/*
 * Mapper in the mysql package that adds no methods to ReProcessOrgMapperCommon; listing
 * BaseMapper<ReProcessOrg> again repeats a supertype it already inherits.
 */
package com.fenrolor.adsp.ability.approval.common.mapper.mysql;

import com.fenrolor.adsp.ability.approval.common.entity.ReProcessOrg;
import com.fenrolor.adsp.ability.approval.common.mapper.ReProcessOrgMapperCommon;
import com.fenrolor.common.base.BaseMapper;

public interface ReProcessOrgMapper extends ReProcessOrgMapperCommon, BaseMapper<ReProcessOrg> {
}
