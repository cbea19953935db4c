package com.fenrolor.adsp.common.vo.project;

import java.util.Date;

import lombok.Data;

/**
 * A project's key of one algorithm, as the key routes answer it.
 */
@Data
public class ProjectKeyRespVo {

    private String projectId;

    private String keyAlgorithm;

    private String publicKey;

    /**
     * Holds both halves of the key pair for the algorithm named in keyAlgorithm.
     */
    private String privateKey;

    private String createId;

    private String createName;

    private Date createTime;
}
