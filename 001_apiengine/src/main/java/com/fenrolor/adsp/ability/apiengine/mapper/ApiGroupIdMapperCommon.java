/*
 * MyBatis mapper for ApiGroupId rows. It adds one update to BaseMapper, which sets the value by
 * primary key.
 */
package com.fenrolor.adsp.ability.apiengine.mapper;

import com.fenrolor.adsp.ability.apiengine.entity.ApiGroupId;
import com.fenrolor.common.base.BaseMapper;

public interface ApiGroupIdMapperCommon extends BaseMapper<ApiGroupId> {
    void updateValueByPrimaryKey(ApiGroupId apiGroupId);
}
