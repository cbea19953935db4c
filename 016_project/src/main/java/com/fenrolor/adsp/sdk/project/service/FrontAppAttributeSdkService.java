/*
 * Looks up special attributes of sub-applications: agreement rows filtered by app id, and the
 * disable flag stored in an app's attribute record. Both methods log and throw a BusinessException
 * for a blank id before any query runs. appIsEnable also throws when no attribute row exists, so
 * its caller gets either the flag or an exception.
 */
package com.fenrolor.adsp.sdk.project.service;

import com.fenrolor.adsp.common.exception.BusinessException;
import com.fenrolor.adsp.common.vo.project.LcAppAgreementVo;
import com.fenrolor.adsp.sdk.project.entity.FrontAppAttribute;
import com.fenrolor.adsp.sdk.project.entity.LcAppAgreement;
import com.fenrolor.adsp.sdk.project.mapper.FrontAppAttributeMapperCommon;
import com.fenrolor.adsp.sdk.project.mapper.LcAppAgreementMapperCommon;
import com.fenrolor.common.util.StringUtil;

import java.util.List;

import javax.annotation.Resource;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

/**
 * 微信小程序、其他特殊的属性查询
 */
@Slf4j
@Service
public class FrontAppAttributeSdkService {

    /**
     * The bean name is built from the mybatis.dialect property, so that property's value picks
     * which mapper bean is injected.
     */
    @Resource(name = "${mybatis.dialect}LcAppAgreementMapper")
    private LcAppAgreementMapperCommon lcAppAgreementMapper;
    @Resource(name = "${mybatis.dialect}FrontAppAttributeMapper")
    private FrontAppAttributeMapperCommon frontAppAttributeMapper;

    /**
     * 依据 appId 查询协议信息列表
     * @param lcAppAgreementVo appId
     * @return List<LcAppAgreement>
     */
    public List<LcAppAgreement> agreementsByAppId(LcAppAgreementVo lcAppAgreementVo) {
        String subAppId = lcAppAgreementVo.getAppId();
        if (StringUtil.isBlank(subAppId)) {
            log.error("协议查询，应用的id不能为空！");
            throw new BusinessException("协议查询，应用的id不能为空！");
        }
        // The query object carries only appId as its condition, so the result may be an empty
        // list.
        LcAppAgreement agreementQuery = new LcAppAgreement();
        agreementQuery.setAppId(subAppId);
        List<LcAppAgreement> lcAppAgreements = lcAppAgreementMapper.select(agreementQuery);
        return lcAppAgreements;
    }

    /**
     * 判断应用是否可用
     * @param subAppId appId
     * @return Integer 查询后的具体属性
     */
    public Integer appIsEnable(String subAppId) {
        if (StringUtil.isBlank(subAppId)) {
            log.error("应用不能为空！");
            throw new BusinessException("应用不能为空！");
        }
        // The attribute row is keyed by the sub-app id itself, the same key FrontSubAppSdkService
        // uses to attach attributes.
        FrontAppAttribute fst = frontAppAttributeMapper.selectByPrimaryKey(subAppId);
        if (fst == null) {
            log.error("应用不存在！");
            throw new BusinessException("应用不存在！");
        }
        // The stored flag is returned as is, including null if the row holds none.
        return fst.getAppDisableFlag();
    }

}
