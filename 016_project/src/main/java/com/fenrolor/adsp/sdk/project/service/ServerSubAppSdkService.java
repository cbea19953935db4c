/*
 * Looks up server sub-app records through a mapper bean picked by the configured SQL dialect. It
 * offers a paged listing filtered by name, and two lookups by code that match only rows whose
 * delete flag is 0. The listing checks its paging values before the query and clears PageHelper's
 * thread-bound page state afterwards.
 */
package com.fenrolor.adsp.sdk.project.service;

import com.fenrolor.adsp.common.utils.EscapeUtil;
import com.fenrolor.adsp.common.utils.Utils;
import com.fenrolor.adsp.common.vo.project.ServerSubAppVo;
import com.fenrolor.adsp.sdk.project.entity.ServerSubApp;
import com.fenrolor.adsp.sdk.project.mapper.ServerSubAppMapperCommon;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.List;

import javax.annotation.Resource;

import lombok.extern.log4j.Log4j2;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
@Log4j2
public class ServerSubAppSdkService {

    /**
     * The bean name is the dialect property plus a suffix, so a dialect of "mysql" selects
     * "mysqlServerSubAppMapper".
     */
    @Resource(name = "${mybatis.dialect}ServerSubAppMapper")
    private ServerSubAppMapperCommon serverSubAppMapper;

    public PageInfo<ServerSubApp> page(ServerSubAppVo vo) {
        Utils.checkPage(vo.getPageNum(), vo.getPageSize());
        // This overwrites the caller's name field with its escaped form before the mapper reads
        // it.
        vo.setServerSubAppName(EscapeUtil.likeEscape(vo.getServerSubAppName()));
        List<ServerSubApp> list = serverSubAppMapper.page(vo);
        // Clearing the page keeps later queries on this thread from being paged.
        PageHelper.clearPage();
        return new PageInfo(list);
    }

    public String detailByCode(String appCode){
        ServerSubApp serverSubAppQuery = new ServerSubApp();
        serverSubAppQuery.setServerSubAppCode(appCode);
        serverSubAppQuery.setDelFlag(0);
        ServerSubApp serverSubApp = serverSubAppMapper.selectOne(serverSubAppQuery);
        // Returns null when no undeleted row has this code.
        return serverSubApp != null ? serverSubApp.getProjectId() : null;
    }

    public ServerSubApp getMsgByCode(ServerSubAppVo vo) {
        // A null or empty code returns null without querying, whereas detailByCode queries
        // whatever code it gets.
        if(StringUtils.isEmpty(vo.getServerSubAppCode())){
            return null;
        }
        ServerSubApp serverSubAppQuery = new ServerSubApp();
        serverSubAppQuery.setServerSubAppCode(vo.getServerSubAppCode());
        serverSubAppQuery.setDelFlag(0);
        ServerSubApp serverSubApp = serverSubAppMapper.selectOne(serverSubAppQuery);
        return serverSubApp;
    }
}
