/*
 * Declares the ReProcessOrg mapper by joining ReProcessOrgMapperCommon's queries with BaseMapper's
 * generic operations; it adds no methods of its own.
 */
package com.fenrolor.adsp.ability.approval.common.mapper.postgresql;

import com.fenrolor.adsp.ability.approval.common.entity.ReProcessOrg;
import com.fenrolor.adsp.ability.approval.common.mapper.ReProcessOrgMapperCommon;
import com.fenrolor.common.base.BaseMapper;

public interface ReProcessOrgMapper extends ReProcessOrgMapperCommon, BaseMapper<ReProcessOrg> {

}
