package com.fenrolor.adsp.common.vo.git;

import lombok.Data;

/**
 * The Git user a project's repositories are reached with.
 */
@Data
public class GitUserVo {
}
