/*
 * Resolves front-end sub-applications for SDK callers and wraps the outcome in Result.
 * getByApplicationCode finds a non-deleted app by its code and, for mobile apps only, attaches the
 * attribute row whose primary key equals the app id. getApplicationId works the other way, from a
 * WeChat app id on the attribute table to the owning sub-app's application id. Missing input or
 * rows give Result.error in the first path and an empty success in the second.
 */
package com.fenrolor.adsp.sdk.project.service;

import com.fenrolor.adsp.common.common.Result;
import com.fenrolor.adsp.sdk.project.entity.FrontAppAttribute;
import com.fenrolor.adsp.sdk.project.entity.FrontSubApp;
import com.fenrolor.adsp.sdk.project.enums.FrontAppType;
import com.fenrolor.adsp.sdk.project.mapper.FrontAppAttributeMapperCommon;
import com.fenrolor.adsp.sdk.project.mapper.FrontSubAppMapperCommon;
import com.fenrolor.common.util.StringUtil;

import java.util.List;

import javax.annotation.Resource;

import lombok.extern.log4j.Log4j2;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Service;

@Service
@Log4j2
public class FrontSubAppSdkService {

    @Resource(name = "${mybatis.dialect}FrontSubAppMapper")
    private FrontSubAppMapperCommon frontSubAppMapper;
    @Resource(name = "${mybatis.dialect}FrontAppAttributeMapper")
    private FrontAppAttributeMapperCommon frontAppAttributeMapper;

    /**
     * 通过applicationCode获取前端应用
     * @param applicationCode
     * @return
     */
    public Result getByApplicationCode(String applicationCode) {
        if (StringUtil.isEmpty(applicationCode)) {
            return Result.error("applicationCode不能为空");
        }
        FrontSubApp condition = new FrontSubApp();
        condition.setApplicationCode(applicationCode);
        // delFlag 0 limits the match to rows not marked deleted.
        condition.setDelFlag(0);
        FrontSubApp subApp = frontSubAppMapper.selectOne(condition);
        if (subApp == null) {
            return Result.error("未查询到应用信息");
        }
        // Mutates subApp in place before it is wrapped, so the attached attribute appears in the
        // returned payload.
        querySetFrontMiniProgramAppAttribute(subApp);
        return Result.success(subApp);
    }

    /**
     * 根据Appid获取应用Id
     * @param appId
     * @return
     */
    public Result getApplicationId(String appId){
        FrontAppAttribute frontAppAttribute = new FrontAppAttribute();
        frontAppAttribute.setWxAppId(appId);
        frontAppAttribute.setDelFlag(0);
        List<FrontAppAttribute> frontAppAttributes = frontAppAttributeMapper.select(frontAppAttribute);
        // No attribute row with that WeChat id gives success with no data rather than an error.
        if (CollectionUtils.isEmpty(frontAppAttributes)){
            return Result.success();
        }
        // If several attribute rows share the WeChat id, only the first one returned is used; its
        // id also serves as the sub-app primary key.
        String id = frontAppAttributes.get(0).getId();
        FrontSubApp frontSubApp = frontSubAppMapper.selectByPrimaryKey(id);
        return Result.success(frontSubApp.getApplicationId());
    }
    /**
     * 查询移动端应用属性
     * @param subApp
     */
    private void querySetFrontMiniProgramAppAttribute(FrontSubApp subApp) {
        // Compares the enum's type string "MOBILE-APP" with the stored code; any other type leaves
        // the attribute field untouched.
        if (FrontAppType.MOBILE_APP.getType().equals(subApp.getFrontAppTypeCode())) {
            FrontAppAttribute dbAttribute = frontAppAttributeMapper.selectByPrimaryKey(subApp.getId());
            subApp.setFrontAppAttribute(dbAttribute);
        }
    }
}
