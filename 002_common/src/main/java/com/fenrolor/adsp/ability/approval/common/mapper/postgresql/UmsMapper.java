/*
 * Exposes the queries of UmsMapperCommon under this package, adding no methods.
 */
package com.fenrolor.adsp.ability.approval.common.mapper.postgresql;

import com.fenrolor.adsp.ability.approval.common.mapper.UmsMapperCommon;

public interface UmsMapper extends UmsMapperCommon {
}
