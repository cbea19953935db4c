package com.fenrolor.adsp.logic.logic.config;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.cloud.context.config.annotation.RefreshScope;
import org.springframework.stereotype.Component;

/**
 * Bound from export-config and rebuilt on a refresh, so a change to throwError applies without a
 * restart.
 */
@Data
@Component
@ConfigurationProperties(prefix = "export-config")
@RefreshScope
public class ExportConfig {

    /**
     * "1": a failed Modbus call fails the chain; otherwise it is only logged.
     */
    private String throwError;

}
