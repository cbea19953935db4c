/*
 * Carries one project's data between layers: its names and codes, three git repositories (backend
 * functions, frontend UI and server config), each with an id, web URL and local path, plus the
 * owning git user, audit fields, per-environment datasources and fields for moving data between
 * datasources. Extending PageVO lets the same object also carry paging parameters when used as a
 * query. Lombok @Data generates the accessors, equals, hashCode and toString.
 */
package com.fenrolor.adsp.common.vo.project;

import com.fenrolor.adsp.common.vo.git.GitUserVo;
import com.fenrolor.common.vo.PageVO;

import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * Lombok's generated equals and hashCode do not call the superclass by default, so PageVO's paging
 * fields are ignored when two instances are compared.
 */
@Data
public class ProjectVo extends PageVO{

    /**
     * 主键id
     */
    private String id;
    /**
     * 项目名称
     */
    private String projectName;
    /** 应用名称**/
    private String appName;
    /**
     * 项目标识
     */
    private String projectCode;
    /**
     * 项目id
     */
    private String projectId;
    /**
     * 项目说明
     */
    private String remark;
    /**
     * 当前版本
     */
    private String currentVersion;
    /**
     * 后台功能仓库gitId
     */
    private Integer gitId;
    /**
     * 后台功能仓库gitWebUrl
     */
    private String gitWebUrl;
    /**
     * 后台功能仓库本地路径
     */
    private String localPath;
    /**
     * 前端界面仓库gitId
     */
    private Integer frontGitId;
    /**
     * 前端界面仓库gitWebUrl
     */
    private String frontGitWebUrl;
    /**
     * 前端界面仓库本地路径
     */
    private String frontLocalPath;
    /**
     * 服务配置仓库gitId
     */
    private Integer serverGitId;
    /**
     * 服务配置仓库gitWebUrl
     */
    private String serverGitWebUrl;
    /**
     * 服务配置仓库本地路径
     */
    private String serverLocalPath;
    /**
     * 删除标识
     */
    private Integer delFlag;
    /**
     * git用户
     */
    private GitUserVo gitUser;
    /**
     * 创建人id
     */
    private String createUserId;
    /**
     * 创建人名称
     */
    private String createUserName;
    /**
     * 创建时间
     */
    private Date createTime;
    /**
     * 修改人id
     */
    private String updateUserId;
    /**
     * 修改人名称
     */
    private String updateUserName;
    /**
     * 修改时间
     */
    private Date updateTime;
    /**
     * 创建状态
     */
    private String createStatus;
    /**
     * 是否重新创建
     */
    private Integer isRecreate = 0;
    /**
     * 项目Id列表
     */
    private List<String> ids;
    /** 当前项目的开发态数据源Id **/
    private String devDatasourceId;

    /**
     * Display name for the datasource in devDatasourceId; the test and prod pairs below follow the
     * same id-then-name pattern.
     */
    private String devDatasourceName;
    /** 当前项目的测试态数据源Id **/
    private String testDatasourceId;

    private String testDatasourceName;

    /** 当前项目的生产态数据源Id **/
    private String prodDatasourceId;

    private String prodDatasourceName;

    /**
     * Unlike the per-environment fields above, this and the following fields name a source and a
     * target, with a separate from/to pair for the UMS datasources.
     */
    private String fromDatasourceId;

    private String toDatasourceId;

    private String fromUmsDatasourceId;

    private String toUmsDatasourceId;

    private String toEnv;

    private String appId;

    /**
     * Declared as Integer rather than int, so it is null until set.
     */
    private Integer deploymentVersion;
}
