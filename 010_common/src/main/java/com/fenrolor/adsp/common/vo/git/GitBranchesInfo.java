package com.fenrolor.adsp.common.vo.git;

import lombok.Data;

/**
 * A Git branch as the Git server answers its creation.
 */
@Data
public class GitBranchesInfo {
    /**
     * 分支页面地址
     */
    private String webUrl;
}
