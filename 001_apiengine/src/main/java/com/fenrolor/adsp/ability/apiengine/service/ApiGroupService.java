/*
 * Service contract for ApiGroupIdVo records. Listing and filtered selection return lists, while
 * save, update, delete and a parameterless initialization each return a plain String instead of a
 * Result.
 */
package com.fenrolor.adsp.ability.apiengine.service;

import com.fenrolor.adsp.common.vo.apiserver.ApiGroupIdVo;

import java.util.List;

public interface ApiGroupService {

    List<ApiGroupIdVo> list(ApiGroupIdVo apiGroupIdVo);

    public List<ApiGroupIdVo> selectByParam(ApiGroupIdVo apiGroupIdVo);

    public String save(ApiGroupIdVo apiGroupIdVo);

    public String update(ApiGroupIdVo apiGroupIdVo);

    public String del(ApiGroupIdVo apiGroupIdVo);

    public String initialization();
}
