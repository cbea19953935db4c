/*
 * PostgreSQL-package counterpart of the MySQL ApiGroupIdMapper, with the same shared group-id
 * queries and the base mapper typed to ApiGroupId.
 */
package com.fenrolor.adsp.ability.apiengine.mapper.postgresql;

import com.fenrolor.adsp.ability.apiengine.entity.ApiGroupId;
import com.fenrolor.adsp.ability.apiengine.mapper.ApiGroupIdMapperCommon;
import com.fenrolor.common.base.BaseMapper;

public interface ApiGroupIdMapper extends ApiGroupIdMapperCommon, BaseMapper<ApiGroupId> {

}
