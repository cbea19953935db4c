package com.fenrolor.adsp.common.vo.project;

import com.fenrolor.common.vo.PageVO;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Query of server sub apps by name and code.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class ServerSubAppVo extends PageVO {

    private String serverSubAppName;

    private String serverSubAppCode;
}
