package com.fenrolor.adsp.ability.apiengine.entity;

import lombok.Data;

/**
 * Where a running scan can be stopped: the clean URL of its instance and its registration key.
 */
@Data
public class ApiCleanThread {

    /**
     * The clean URL of the one instance running the scan, not of the whole service.
     */
    private String url;

    private String applicationName;
}
