/*
 * Binds the two string prefixes under the plugin-config property prefix; with refresh scope, the
 * bean is rebuilt on a configuration refresh so that new values take effect.
 */
package com.fenrolor.adsp.logic.logic.config;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.cloud.context.config.annotation.RefreshScope;
import org.springframework.stereotype.Component;

@Data
@Component
@ConfigurationProperties(prefix = "plugin-config")
@RefreshScope
public class PluginConfig {

    private String relativeAddressPrefix;

    private String thirdApiPrefix;

}
