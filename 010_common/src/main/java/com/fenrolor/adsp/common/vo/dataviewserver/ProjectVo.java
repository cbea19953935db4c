package com.fenrolor.adsp.common.vo.dataviewserver;

import com.fenrolor.common.vo.PageVO;

/**
 * Query of dashboard projects.
 */
public class ProjectVo extends PageVO {
}
