/*
 * Binds the properties under the git prefix into a GitUserVo, exposes that object as a Spring
 * bean, and after construction copies it into a static field so code that is not Spring-managed
 * can read it through getGitUser().
 */
package com.fenrolor.adsp.common.config;

import com.fenrolor.adsp.common.vo.git.GitUserVo;

import javax.annotation.PostConstruct;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.cloud.context.config.annotation.RefreshScope;
import org.springframework.context.annotation.Bean;
import org.springframework.stereotype.Component;

/**
 * git登录信息配置文件
 */

@Component
@RefreshScope
@ConfigurationProperties(prefix = "git")
@Data
public class GitUserConfig {

    private GitUserVo gitUser;

    private static GitUserVo gitUserStatic;

    @Bean
    public GitUserVo gitUser() {
        return gitUser;
    }

    /**
     * Until this callback has run, the static getter returns null.
     */
    @PostConstruct
    public void staticGitUser() {
        gitUserStatic = this.gitUser;
    }

    public static GitUserVo getGitUser() {
        return gitUserStatic;
    }
}
