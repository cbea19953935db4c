package com.fenrolor.adsp.common.vo.git;

import lombok.Data;

/**
 * A Git server account, and the front app type and Git project it is used for.
 */
@Data
public class GitUserVo {

    /**
     * Integer, unlike GitGroupInfo's int id, so it can be null before the account is saved.
     */
    private Integer id;

    private String gitUserName;

    private String gitUserPwd;

    private String gitPrivateToken;

    private String frontAppTypeCode;
}
