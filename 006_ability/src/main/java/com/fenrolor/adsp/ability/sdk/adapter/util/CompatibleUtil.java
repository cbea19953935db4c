/*
 * Builds tenant and user entities from headers of the current servlet request. pageHandle copies
 * them onto any object that exposes setTenantId(String) and setCreator(String), using reflection.
 * Every public method reads through getHeader, so callers must run on a thread bound to a Spring
 * web request.
 */
package com.fenrolor.adsp.ability.sdk.adapter.util;

import com.fenrolor.adsp.ability.sdk.adapter.entity.Tenant;
import com.fenrolor.adsp.ability.sdk.adapter.entity.User;
import com.fenrolor.adsp.ability.sdk.adapter.exception.BusinessException;
import com.fenrolor.adsp.ability.sdk.adapter.exception.SystemMessage;

import java.lang.reflect.Method;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class CompatibleUtil {
    private static final Logger logger = LoggerFactory.getLogger(CompatibleUtil.class);
    public static final String X_CLIENT_TOKEN = "x-client-token";
    public static final String DR_TENANT = "dr-tenant";
    public static final String DR_USER = "dr-user";
    /**
     * RequestContextHolder returns null outside a request-bound thread, so the cast and getRequest
     * chain fail there with a NullPointerException.
     */
    private static String getHeader(String key) {
        return ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest().getHeader(key);
    }

    /**
     * 从请求头获取租户信息
     */
    public static Tenant getTenant() {
        String tenant = getHeader(DR_TENANT);
        if (StringUtils.isEmpty(tenant)) {
            logger.error("User not found. tenant: {}", tenant);
            throw new BusinessException("Tenant not found", SystemMessage.E_TENANT_NOT_FOUND);
        }
        // The tenant header value fills both the id and the company name; no lookup is done.
        Tenant res = new Tenant();
        res.setId(tenant);
        res.setCompanyName(tenant);
        return res;
    }

    /**
     * 从请求头获取用户信息
     */
    public static User getUser() {
        String tenant = getHeader(DR_TENANT);
        String user = getHeader(DR_USER);
        // Both headers are required, so a missing tenant header makes user lookup fail even when
        // the user header is set.
        if (StringUtils.isEmpty(tenant) || StringUtils.isEmpty(user)) {
            logger.error("User not found. user: {}, tenant: {}", user, tenant);
            throw new BusinessException("User not found", SystemMessage.E_USER_NOT_FOUND);
        }
        User res = new User();
        res.setName(user);
        res.setTenantId(tenant);
        return res;
    }
    public static String getProductId() {
        // Returns whatever the header holds, including null when it is absent, since no check is
        // made here.
        return getHeader("productId");
    }

    /**
     * 填充租户和创建人信息
     * @param object
     */
    public static void pageHandle(Object object) {
        // The tenant is resolved first, so a missing tenant header aborts before any setter is
        // called. A missing user header aborts only after setTenantId has run.
        try {
            Tenant tenant = CompatibleUtil.getTenant();
            // getMethod throws NoSuchMethodException when the object lacks a public
            // setTenantId(String); the catch below wraps it as IllegalStateException.
            Method method = object.getClass().getMethod("setTenantId", String.class);
            if (tenant != null && tenant.getId() != null) {
                method.invoke(object, tenant.getId().toString());
            }
            User user = CompatibleUtil.getUser();
            String name;
            if (user != null && user.getName() != null) {
                name = user.getName();
            } else {
                name = "&&NULL&&";
            }
            Method setCreateByMethod=object.getClass().getMethod("setCreator", String.class);
            setCreateByMethod.invoke(object, name);
        } catch (BusinessException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalStateException("Failed to fill tenant and creator", e);
        }
    }
}
