package com.fenrolor.adsp.sdk.project.entity;

import java.util.Date;

import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 项目密钥: one key of one algorithm per project (SM2 pair, SM4 or DB key).
 */
@Data
@Table(name = "lc_project_key")
public class ProjectKey {

    @Id
    private String projectId;

    @Id
    private String keyAlgorithm;

    private String publicKey;

    private String privateKey;

    private String createId;

    private String createName;

    private Date createTime;
}
