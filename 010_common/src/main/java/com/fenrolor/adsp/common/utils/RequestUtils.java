/*
 * Reads identity headers from the request Spring's RequestContextHolder binds to the current
 * thread. Each header is URL-decoded as UTF-8 and a missing header stays null. With no bound
 * request, currentUser and getProjectId return null, while getProjectDefault falls back to the
 * platform project.
 */
package com.fenrolor.adsp.common.utils;

import com.fenrolor.adsp.common.common.data.LoginUser;
import com.fenrolor.adsp.common.constants.ConstantsCommon;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Reads the current user from the identity headers of the current request.
 */
public class RequestUtils {

    private static HttpServletRequest request() {
        // Null on threads with no bound request; the cast assumes the bound attributes belong to a
        // servlet request.
        ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        return attributes == null ? null : attributes.getRequest();
    }

    private static String header(HttpServletRequest request, String name) {
        String value = request.getHeader(name);
        // Decodes escapes and plus signs, so "a+b" becomes "a b"; a malformed escape such as "%G1"
        // throws IllegalArgumentException.
        return value == null ? null : URLDecoder.decode(value, StandardCharsets.UTF_8);
    }

    /**
     * The user of the current request, or null outside a request.
     */
    public static LoginUser currentUser() {
        HttpServletRequest request = request();
        if (request == null) {
            return null;
        }
        // A new object on each call, so changing it does not touch the request.
        LoginUser user = new LoginUser();
        user.setUserId(header(request, "userId"));
        user.setName(header(request, "name"));
        user.setUserName(header(request, "userName"));
        user.setProjectId(header(request, "projectId"));
        user.setOrgId(header(request, "orgId"));
        user.setClientId(header(request, "clientId"));
        user.setTenantId(header(request, "tenantId"));
        return user;
    }

    /**
     * Reads only the projectId header without building a whole LoginUser.
     */
    public static String getProjectId() {
        HttpServletRequest request = request();
        return request == null ? null : header(request, "projectId");
    }

    /**
     * The request's project, or the platform project when the request names none.
     */
    public static String getProjectDefault() {
        String projectId = getProjectId();
        // isEmpty counts both null and "" as missing, while a blank "  " is returned as given.
        return StringUtils.isEmpty(projectId) ? ConstantsCommon.PLATFORM_PROJECT_ID : projectId;
    }
}
