package com.fenrolor.adsp.common.vo.project;

import com.fenrolor.common.vo.PageVO;

import lombok.Data;

/**
 * A backend sub-app of a project, and the query of a page of them.
 */
@Data
public class ServerSubAppVo extends PageVO {

    private String serverSubAppName;

    private String serverSubAppCode;

    private String projectId;
}
