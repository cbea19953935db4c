/*
 * PostgreSQL-package mapper for design data, identical in shape to the MySQL one, so only the
 * package tells them apart.
 */
package com.fenrolor.adsp.page.mapper.postgresql;

import com.fenrolor.adsp.page.entity.FrontDesignData;
import com.fenrolor.adsp.page.mapper.FrontDesignDataSdkMapperCommon;
import com.fenrolor.common.base.BaseMapper;

public interface FrontDesignDataSdkMapper extends FrontDesignDataSdkMapperCommon, BaseMapper<FrontDesignData> {

}
