/*
 * Looks up design data by id through the mapper picked by the configured dialect, held as the
 * shared type so callers never see the database.
 */
package com.fenrolor.adsp.page.service;

import com.fenrolor.adsp.page.entity.FrontDesignData;
import com.fenrolor.adsp.page.mapper.FrontDesignDataSdkMapperCommon;

import javax.annotation.Resource;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

@Service
@Slf4j
public class FrontDesignDataSdkService {
    // Mapper bean is chosen by the configured database dialect
    @Resource(name = "${mybatis.dialect}FrontDesignDataSdkMapper")
    private FrontDesignDataSdkMapperCommon frontDesignDataSdkMapper;

    /**
     * Hands back the mapper's primary-key result as is, so a missing row or null id behaves
     * however BaseMapper does.
     */
    public FrontDesignData getFrontDesignData(String id) {
        return frontDesignDataSdkMapper.selectByPrimaryKey(id);
    }
}
