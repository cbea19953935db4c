package com.fenrolor.adsp.common.vo.git;

import lombok.Data;

/**
 * Lombok generates accessors, equals, hashCode and toString; the fields are also public, so they
 * can be set directly.
 */
@Data
public class GitProjectInfo {
    /**
     * git project id
     */
    public int id;
    /**
     * git仓库地址
     */
    public String httpUrlToRepo;
}
