/*
 * MySQL-package mapper for design data, adding nothing beyond the shared type and BaseMapper; its
 * simple name matches the PostgreSQL one.
 */
package com.fenrolor.adsp.page.mapper.mysql;

import com.fenrolor.adsp.page.entity.FrontDesignData;
import com.fenrolor.adsp.page.mapper.FrontDesignDataSdkMapperCommon;
import com.fenrolor.common.base.BaseMapper;

public interface FrontDesignDataSdkMapper extends FrontDesignDataSdkMapperCommon, BaseMapper<FrontDesignData> {

}
