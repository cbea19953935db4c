package com.fenrolor.adsp.common.utils;

public class ProjectUtil {

    /**
     * The project named by the current request's projectId header.
     */
    public static String getProjectIdByHeader() {
        // Null outside a request or when the header is absent.
        return RequestUtils.getProjectId();
    }
}
