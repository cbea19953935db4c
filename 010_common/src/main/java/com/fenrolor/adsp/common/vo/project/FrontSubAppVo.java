package com.fenrolor.adsp.common.vo.project;

import com.fenrolor.common.vo.PageVO;

/**
 * Query of a project's front sub apps.
 */
public class FrontSubAppVo extends PageVO {
}
