/*
 * Shared mapper type for design data, so the service can accept either database's mapper.
 */
package com.fenrolor.adsp.page.mapper;

import com.fenrolor.adsp.page.entity.FrontDesignData;
import com.fenrolor.common.base.BaseMapper;

public interface FrontDesignDataSdkMapperCommon extends BaseMapper<FrontDesignData> {

}
