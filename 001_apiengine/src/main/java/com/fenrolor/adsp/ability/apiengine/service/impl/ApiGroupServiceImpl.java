/*
 * Manages API groups within the current user's project. It lists, looks up by id, creates and
 * updates groups, soft-deletes them, and seeds a default group for every project. Creates and
 * updates both pass through checkName, which rejects a group code or group name already used by a
 * non-deleted group in the same project. A delete is refused while the group still holds published
 * or self-coded APIs; otherwise the group is flagged deleted and its remaining APIs are handed to
 * the management service for deletion. New group ids come from the snowflake generator under the
 * "api-engine-ability" key.
 */
package com.fenrolor.adsp.ability.apiengine.service.impl;

import com.fenrolor.adsp.ability.apiengine.entity.ApiEngineApis;
import com.fenrolor.adsp.ability.apiengine.entity.ApiGroupId;
import com.fenrolor.adsp.ability.apiengine.entity.vo.ApiEngineInformation;
import com.fenrolor.adsp.ability.apiengine.mapper.ApiEngineApisMapperCommon;
import com.fenrolor.adsp.ability.apiengine.mapper.ApiGroupIdMapperCommon;
import com.fenrolor.adsp.ability.apiengine.service.ApiGroupService;
import com.fenrolor.adsp.ability.apiengine.service.IApiManagementService;
import com.fenrolor.adsp.redis.tool.snow.SnowFlakeUtil;
import com.fenrolor.adsp.common.common.Result;
import com.fenrolor.adsp.common.common.data.LoginUser;
import com.fenrolor.adsp.common.utils.RequestUtils;
import com.fenrolor.adsp.common.vo.apiserver.ApiEngineApisVo;
import com.fenrolor.adsp.common.vo.apiserver.ApiGroupIdVo;
import com.fenrolor.common.util.StringUtil;
import com.github.pagehelper.PageInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

import tk.mybatis.mapper.entity.Example;

/**
 * API接口分组
 */
@Slf4j
@Service
public class ApiGroupServiceImpl implements ApiGroupService {

    /**
     * The bean name is resolved from the mybatis.dialect property, so the configured database
     * dialect decides which mapper implementation is injected.
     */
    @Resource(name = "${mybatis.dialect}ApiGroupIdMapper")
    ApiGroupIdMapperCommon apiGroupIdMapperCommon;

    @Resource(name = "${mybatis.dialect}ApiEngineApisMapper")
    ApiEngineApisMapperCommon apiEngineApisMapperCommon;

    /**
     * Used here to page the APIs inside a group for list state "3" and to delete a group's APIs in
     * del.
     */
    @Resource
    IApiManagementService apiManagementService;

    /**
     * 分组列表查询
     *
     * @param apiGroupIdVo
     * @return
     */
    @Override
    public List<ApiGroupIdVo> list(ApiGroupIdVo apiGroupIdVo) {
        LoginUser loginUser = RequestUtils.currentUser();
        // The caller must have a project; the query below is always scoped to the logged-in user's
        // project, whatever projectId the input carries.
        if (StringUtil.isEmpty(loginUser.getProjectId())) {
            throw new RuntimeException("API分组列表查询：项目ID为空！");
        }
        ApiGroupId apiGroupId = new ApiGroupId();
        BeanUtils.copyProperties(apiGroupIdVo, apiGroupId);
        // The filters copied from the VO are kept, but project and delFlag are forced, so only
        // non-deleted groups of the caller's project are selected (tk.mybatis select matches on
        // the entity's non-null fields).
        apiGroupId.setProjectId(loginUser.getProjectId());
        apiGroupId.setDelFlag(0);
        List<ApiGroupId> list = apiGroupIdMapperCommon.select(apiGroupId);
        List<ApiGroupIdVo> listGroup = new ArrayList<>();
        // The state decides what is returned: "1" gives groups without a systemId, "2" groups with
        // one, "3" groups without one plus their APIs as children, and "4" every group. Any other
        // state, or null, yields an empty list. For example, with state "2" and rows whose
        // systemId is null and "s1", only the "s1" row is returned.
        for (ApiGroupId data : list) {
            if ("1".equals(apiGroupIdVo.getState()) && StringUtil.isEmpty(data.getSystemId())) {
                ApiGroupIdVo apiGroup = new ApiGroupIdVo();
                BeanUtils.copyProperties(data, apiGroup);
                listGroup.add(apiGroup);
            } else if ("2".equals(apiGroupIdVo.getState()) && StringUtil.isNotEmpty(data.getSystemId())) {
                ApiGroupIdVo apiGroup = new ApiGroupIdVo();
                BeanUtils.copyProperties(data, apiGroup);
                listGroup.add(apiGroup);
            } else if ("3".equals(apiGroupIdVo.getState()) && StringUtil.isEmpty(data.getSystemId())) {
                ApiGroupIdVo apiGroup = new ApiGroupIdVo();
                BeanUtils.copyProperties(data, apiGroup);
                String projectId = loginUser.getProjectId();
                if (StringUtils.isBlank(projectId)) {
                    projectId = "system";
                }
                apiGroup.setApiName(apiGroup.getGroupName());
                ApiEngineApisVo apiEngineApisVo = new ApiEngineApisVo();
                if (StringUtil.isEmpty(apiEngineApisVo.getProjectId())) {
                    apiEngineApisVo.setProjectId(projectId);
                }
                // The child query filters by this group's id together with the request method and
                // status taken from the input.
                apiEngineApisVo.setGroupId(data.getId());
                apiEngineApisVo.setRequestMethod(apiGroupIdVo.getRequestMethod());
                apiEngineApisVo.setStatus(apiGroupIdVo.getStatus());
                // This makes one paging call per matching group. Children stay unset when the
                // Result is empty or carries null data.
                Result<PageInfo<ApiEngineApisVo>> pageInfoResult = apiManagementService.pageRequest(apiEngineApisVo);
                if (pageInfoResult.isNotEmpty()) {
                    PageInfo<ApiEngineApisVo> data1 = pageInfoResult.getData();
                    if (data1 != null) {
                        apiGroup.setChildren(data1.getList());
                    }
                }
                listGroup.add(apiGroup);
            } else if ("4".equals(apiGroupIdVo.getState())) {
                ApiGroupIdVo apiGroup = new ApiGroupIdVo();
                BeanUtils.copyProperties(data, apiGroup);
                listGroup.add(apiGroup);
            }
        }
        return listGroup;
    }

    /**
     * 分组列表查询
     *
     * @param apiGroupIdVo
     * @return
     */
    @Override
    public List<ApiGroupIdVo> selectByParam(ApiGroupIdVo apiGroupIdVo) {
        LoginUser loginUser = RequestUtils.currentUser();
        if (StringUtil.isEmpty(loginUser.getProjectId())) {
            throw new RuntimeException("API分组列表查询：项目ID为空！");
        }
        Example example = new Example(ApiGroupId.class);
        Example.Criteria criteria = example.createCriteria();
        // The lookup filters only by the given ids; the project check above does not narrow it.
        criteria.andIn("id", apiGroupIdVo.getIds());
        List<ApiGroupId> list = apiGroupIdMapperCommon.selectByExample(example);
        List<ApiGroupIdVo> listGroup = new ArrayList<>();
        for (ApiGroupId data : list) {
            ApiGroupIdVo apiGroup = new ApiGroupIdVo();
            BeanUtils.copyProperties(data, apiGroup);
            listGroup.add(apiGroup);
        }
        return listGroup;
    }

    /**
     * 新增分组
     *
     * @param apiGroupIdVo
     * @return
     */
    @Override
    public String save(ApiGroupIdVo apiGroupIdVo) {
        LoginUser loginUser = RequestUtils.currentUser();
        // The project and creator default to the logged-in user only when the request leaves them
        // empty, so an explicit projectId in the request wins.
        if (StringUtil.isEmpty(apiGroupIdVo.getProjectId())) {
            apiGroupIdVo.setProjectId(loginUser.getProjectId());
        }
        if (StringUtil.isEmpty(apiGroupIdVo.getCreateId())) {
            apiGroupIdVo.setCreateId(loginUser.getUserId());
        }
        // This runs after defaulting, so it fails only when neither the request nor the login user
        // supplies a project.
        if (StringUtil.isEmpty(apiGroupIdVo.getProjectId())) {
            throw new RuntimeException("API分组新增：项目ID为空！");
        }
        // Status "1" means any existing non-deleted group with the same code or name is a
        // conflict.
        checkName(apiGroupIdVo, "1");
        ApiGroupId apiGroupId = new ApiGroupId();
        BeanUtils.copyProperties(apiGroupIdVo, apiGroupId);
        // The generated id is both stored and returned as a string.
        Long id = SnowFlakeUtil.getDistributedId("api-engine-ability");
        apiGroupId.setId(id);
        apiGroupId.setCreateTime(new Date());
        // delFlag 0 makes the new group visible to list and to later checkName queries.
        apiGroupId.setDelFlag(0);
        apiGroupIdMapperCommon.insertSelective(apiGroupId);
        return id.toString();
    }

    /**
     * 变更分组
     *
     * @param apiGroupIdVo
     * @return
     */
    @Override
    public String update(ApiGroupIdVo apiGroupIdVo) {
        LoginUser loginUser = RequestUtils.currentUser();
        if (StringUtil.isEmpty(apiGroupIdVo.getProjectId())) {
            apiGroupIdVo.setProjectId(loginUser.getProjectId());
        }
        if (StringUtil.isEmpty(apiGroupIdVo.getUpdateId())) {
            apiGroupIdVo.setUpdateId(loginUser.getUserId());
        }
        if (StringUtil.isEmpty(apiGroupIdVo.getProjectId())) {
            throw new RuntimeException("API分组变更：项目ID为空！");
        }
        // Status "2" requires an id and tolerates matches that are this group itself, so renaming
        // to its own current name passes.
        checkName(apiGroupIdVo, "2");
        ApiGroupId apiGroupId = new ApiGroupId();
        BeanUtils.copyProperties(apiGroupIdVo, apiGroupId);
        apiGroupId.setUpdateTime(new Date());
        apiGroupIdMapperCommon.updateValueByPrimaryKey(apiGroupId);
        log.info("API分组变更:{}", apiGroupId);
        // getId is non-null here because checkName already rejected a missing id for status "2".
        return apiGroupIdVo.getId().toString();
    }

    /**
     * 删除分组
     *
     * @param apiGroupIdVo
     * @return
     */
    @Override
    public String del(ApiGroupIdVo apiGroupIdVo) {
        // Only the id is required; the guards below look up the group's APIs by this id.
        if (apiGroupIdVo.getId() == null) {
            throw new RuntimeException("API分组删除：分组ID为空！");
        }

        //查询分组中是否存在已发布的接口
        ApiEngineInformation apiEngineInformation = new ApiEngineInformation();
        apiEngineInformation.setGroupId(apiGroupIdVo.getId());
        apiEngineInformation.setStatus((byte) 4);
        // Each guard query sets only groupId plus a single filter, status 4 here and apiType 1
        // below; any match aborts before anything is changed.
        List<ApiEngineInformation> list = apiEngineApisMapperCommon.query(apiEngineInformation);
        if (list != null && list.size() > 0) {
            throw new RuntimeException("分组中存在已发布的接口，不可删除!");
        }

        //查询分组中是否存在自编码接口
        ApiEngineInformation apiEngine = new ApiEngineInformation();
        apiEngine.setGroupId(apiGroupIdVo.getId());
        apiEngine.setApiType((byte) 1);
        List<ApiEngineInformation> listApi = apiEngineApisMapperCommon.query(apiEngine);
        if (listApi != null && listApi.size() > 0) {
            throw new RuntimeException("分组中存在自编码接口，不可删除!");
        }


        ApiGroupId apiGroupId = new ApiGroupId();
        BeanUtils.copyProperties(apiGroupIdVo, apiGroupId);
        // The group is flagged deleted before its APIs are looked up and removed.
        apiGroupId.setDelFlag(1);

        //逻辑删除分组，并删除分组下的接口
        apiGroupIdMapperCommon.updateValueByPrimaryKey(apiGroupId);
        ApiEngineInformation apiEngines = new ApiEngineInformation();
        apiEngines.setGroupId(apiGroupIdVo.getId());
        // No status or type filter is set, so this returns every remaining API of the group. Their
        // ids are passed as strings in the ids list of the delete request.
        List<ApiEngineInformation> listApis = apiEngineApisMapperCommon.query(apiEngines);
        if (CollectionUtils.isNotEmpty(listApis)) {
            List<String> idList = new ArrayList<>();
            listApis.forEach(data -> {
                idList.add(data.getId().toString());
            });
            ApiEngineApisVo apiAddDataSource = new ApiEngineApisVo();
            apiAddDataSource.setIds(idList);
            apiManagementService.deleteRequest(apiAddDataSource);
        }

        return apiGroupIdVo.getId().toString();
    }

    @Override
    public String initialization() {
        // For every project returned by selectProjects, this inserts a group named "默认分组" with
        // code DefaultGrouping and points that project's APIs at the new group id through
        // updateGroupByProject. Nothing here looks for an existing default group before inserting.
        List<String> list = apiEngineApisMapperCommon.selectProjects();
        for (String data : list) {
            ApiGroupId apiGroupId = new ApiGroupId();
            Long id = SnowFlakeUtil.getDistributedId("api-engine-ability");
            apiGroupId.setId(id);
            apiGroupId.setCreateTime(new Date());
            apiGroupId.setDelFlag(0);
            apiGroupId.setProjectId(data);
            apiGroupId.setGroupName("默认分组");
            apiGroupId.setGroupCode("DefaultGrouping");
            apiGroupIdMapperCommon.insertSelective(apiGroupId);
            ApiEngineApis api = new ApiEngineApis();
            api.setProjectId(data);
            api.setGroupId(id);
            apiEngineApisMapperCommon.updateGroupByProject(api);
        }
        // The method returns null rather than an id or count.
        return null;
    }

    /**
     * Status "1" validates a create and "2" an update. The group code is checked first, then the
     * name, each against non-deleted groups in the same project (and the same systemId when one is
     * given). On update, a match is allowed only when it has this group's id: for id 7 with code
     * "a", found rows [7] pass, while [7, 9] throw.
     */
    public void checkName(ApiGroupIdVo apiGroupIdVo, String status) {
        if ("2".equals(status) && apiGroupIdVo.getId() == null) {
            throw new RuntimeException("API分组变更：分组ID为空！");
        }
        if (StringUtil.isEmpty(apiGroupIdVo.getGroupCode())) {
            throw new RuntimeException("API分组新增：分组标识为空！");
        }
        ApiGroupId apiGroupId = new ApiGroupId();
        apiGroupId.setGroupCode(apiGroupIdVo.getGroupCode());
        apiGroupId.setDelFlag(0);
        apiGroupId.setProjectId(apiGroupIdVo.getProjectId());
        // systemId narrows the probe only when non-empty. Without it, the code and name are
        // compared against all groups in the project, whatever their systemId.
        if (StringUtil.isNotEmpty(apiGroupIdVo.getSystemId())) {
            apiGroupId.setSystemId(apiGroupIdVo.getSystemId());
        }
        List<ApiGroupId> listCode = apiGroupIdMapperCommon.select(apiGroupId);
        if ("1".equals(status) && listCode != null && listCode.size() > 0) {
            throw new RuntimeException("API分组新增：分组标识重复！");
        } else if ("2".equals(status)) {
            for (ApiGroupId data : listCode) {
                if (!apiGroupIdVo.getId().equals(data.getId())) {
                    throw new RuntimeException("API分组新增：分组标识重复！");
                }
            }
        }

        if (StringUtil.isEmpty(apiGroupIdVo.getGroupName())) {
            throw new RuntimeException("API分组新增：分组名称为空！");
        }
        // The same probe is reused for the name check. The code is cleared so this query matches
        // by name under the same project, delFlag and systemId filters.
        apiGroupId.setGroupCode(null);
        apiGroupId.setGroupName(apiGroupIdVo.getGroupName());
        List<ApiGroupId> listName = apiGroupIdMapperCommon.select(apiGroupId);
        if ("1".equals(status) && listName != null && listName.size() > 0) {
            throw new RuntimeException("API分组新增：分组名称重复！");
        } else if ("2".equals(status)) {
            for (ApiGroupId data : listName) {
                if (!apiGroupIdVo.getId().equals(data.getId())) {
                    throw new RuntimeException("API分组新增：分组名称重复！");
                }
            }
        }

    }
}
