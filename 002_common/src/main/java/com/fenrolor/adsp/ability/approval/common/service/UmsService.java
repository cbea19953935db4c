/*
 * Resolves a user's display name and organization name by user id through UmsMapper, passing the
 * configured database name as the first argument of every query.
 */
package com.fenrolor.adsp.ability.approval.common.service;

import com.fenrolor.adsp.ability.approval.common.mapper.mysql.UmsMapper;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class UmsService {

    /**
     * Injected from the ums.dbname property when the bean is created.
     */
    @Value("${ums.dbname}")
    private String dbname;

    @Resource
    private UmsMapper umsMapper;

    public String getNameByUserId(String userId) {
        final String name = umsMapper.getNameById(dbname, userId);
        return name;
    }

    public String getOrgNameByUserId(String userId) {
        final String orgName = umsMapper.getOrgNameByUserId(dbname, userId);
        return orgName;
    }
}
