/*
 * Passes SDK calls straight to the dialect-selected Project mapper: lookup by primary key, the
 * annotated selectById query, and filtering by a ProjectVo.
 */
package com.fenrolor.adsp.sdk.project.service;

import com.fenrolor.adsp.common.vo.project.ProjectVo;
import com.fenrolor.adsp.sdk.project.entity.Project;
import com.fenrolor.adsp.sdk.project.mapper.ProjectMapperCommon;

import java.util.List;

import javax.annotation.Resource;

import lombok.extern.log4j.Log4j2;

import org.springframework.stereotype.Service;

/**
 * 项目相关接口
 */
@Log4j2
@Service
public class ProjectSdkService {

    @Resource(name = "${mybatis.dialect}ProjectMapper")
    private ProjectMapperCommon projectMapper;


    /**
     * 模拟基本信息表的查询 删除标志 该方法sdk专用 不要乱改
     * @param id
     * @return
     */
    public Project selectByPrimaryKey(String id) {
        return projectMapper.selectByPrimaryKey(id);
    }


    /**
     * 模拟基本信息表的查询 删除标志 该方法sdk专用 不要乱改
     * @param id
     * @return
     */
    public Project selectById(String id){
        // Unlike selectByPrimaryKey, this calls the mapper's own selectById, which carries the
        // InterceptorIgnore annotation.
        return  projectMapper.selectById(id);
    }


    public List<Project> selectByParam(ProjectVo projectVO) {
        return projectMapper.selectByParam(projectVO);
    }

}
