/*
 * Empty MySQL variant that takes every statement from the common sharding mapper; its simple name
 * is the suffix for dialect-prefixed bean lookups.
 */
package com.fenrolor.adsp.model.datasource.mapper.mysql;

import com.fenrolor.adsp.model.datasource.entity.DataModelSharding;
import com.fenrolor.adsp.model.datasource.mapper.ScheduledShardingMapperCommon;
import com.fenrolor.common.base.BaseMapper;

public interface ScheduledShardingMapper extends ScheduledShardingMapperCommon, BaseMapper<DataModelSharding> {

}
