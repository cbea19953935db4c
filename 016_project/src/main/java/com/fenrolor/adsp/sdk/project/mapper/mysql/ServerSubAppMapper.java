/*
 * Binds the ServerSubApp mapper for the mysql package, with all queries taken from the common
 * interface.
 */
package com.fenrolor.adsp.sdk.project.mapper.mysql;

import com.fenrolor.adsp.sdk.project.entity.ServerSubApp;
import com.fenrolor.adsp.sdk.project.mapper.ServerSubAppMapperCommon;
import com.fenrolor.common.base.BaseMapper;

public interface ServerSubAppMapper extends ServerSubAppMapperCommon, BaseMapper<ServerSubApp> {
}
