/*
 * Mapper in the mysql package that takes on UmsMapperCommon's two name lookups unchanged.
 */
package com.fenrolor.adsp.ability.approval.common.mapper.mysql;

import com.fenrolor.adsp.ability.approval.common.mapper.UmsMapperCommon;

public interface UmsMapper extends UmsMapperCommon {
}
