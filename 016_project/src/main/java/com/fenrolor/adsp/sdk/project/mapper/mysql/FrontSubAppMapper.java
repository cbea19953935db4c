/*
 * Mysql-package FrontSubApp mapper; every query it offers is inherited from the common interface.
 */
package com.fenrolor.adsp.sdk.project.mapper.mysql;

import com.fenrolor.adsp.sdk.project.entity.FrontSubApp;
import com.fenrolor.adsp.sdk.project.mapper.FrontSubAppMapperCommon;
import com.fenrolor.common.base.BaseMapper;

public interface FrontSubAppMapper extends FrontSubAppMapperCommon, BaseMapper<FrontSubApp> {
}
