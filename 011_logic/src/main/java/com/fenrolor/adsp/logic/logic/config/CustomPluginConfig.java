package com.fenrolor.adsp.logic.logic.config;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.cloud.context.config.annotation.RefreshScope;
import org.springframework.stereotype.Component;

/**
 * Refresh-scoped: the bean is rebuilt on a configuration refresh, so read the values through the
 * bean each time instead of keeping copies.
 */
@Data
@Component
@ConfigurationProperties(prefix = "custom-plugin-config")
@RefreshScope
public class CustomPluginConfig {

    /**
     * Local root of the plugin jars: jarPath/projectId/pluginCode holds a plugin's jars, and its
     * depPath sub-directory their dependencies.
     */
    private String jarPath;

    private String depPath;

}
