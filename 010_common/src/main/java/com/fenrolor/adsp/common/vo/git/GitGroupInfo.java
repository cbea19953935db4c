package com.fenrolor.adsp.common.vo.git;

import lombok.Data;

/**
 * A Git group as the Git server answers its creation.
 */
@Data
public class GitGroupInfo {
    /**
     * git group id
     */
    private int id;
    /**
     * 群组页面地址
     */
    private String webUrl;
}
