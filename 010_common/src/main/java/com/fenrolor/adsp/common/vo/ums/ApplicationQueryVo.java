/*
 * Carries the search criteria for a paged query of application systems, with paging fields
 * inherited from PageVO. Each criterion is a nullable String kept in a private field and reached
 * only through its getter and setter, so null simply means the value was never set. The @Size
 * limits are Bean Validation constraints: they are checked only when a validator runs on this
 * object, and null values pass them.
 */
package com.fenrolor.adsp.common.vo.ums;

import com.fenrolor.common.vo.PageVO;

import javax.validation.constraints.Size;

public class ApplicationQueryVo extends PageVO {

    /**
     * 应用系统id
     */
    @Size(max = 32,message = "应用系统id最长为32个字符！")
    private String applicationId;

    /**
     * 应用系统名称
     */
    private String applicationName;

    /**
     * 应用系统名称简写
     */
    @Size(max = 32,message = "应用系统名称最长为32个字符！")
    private String applicationCode;

    /**
     * 所属服务id
     */
    private String subAppId;
    /**
     * 所属服务名称
     */
    private String subAppName;

    private String projectId;

    /**
     * 系统类型
     */
    @Size(max = 1,message = "系统类型最大长度1字符！")
    private String applicationType;

    /**
     * 状态
     */
    @Size(max = 1,message = "状态最大长度1字符！")
    private String status;

    /**
     * 用户id
     */
    @Size(max = 32,message = "用户id最长为32个字符！")
    private String userId;

    /**
     * 租户id
     */
    @Size(max = 32,message = "租户id最长为32个字符！")
    private String tenantId;

    /**
     * Kept as a free-form String with no format rule, so any text or null passes through its
     * accessors unchanged.
     */
    private String showSelf;


    private String configKey;

    /**
     * 所属组织id
     */
    private String orgId;

    /**
     *  应用类型编码
     */
    private String appTypeCode;


    /**
     * As with applicationName, no length limit applies to the full name, unlike the 32-character
     * cap on applicationCode.
     */
    private String applicationFullName;

    public String getShowSelf() {
        return showSelf;
    }

    public void setShowSelf(String showSelf) {
        this.showSelf = showSelf;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public String getApplicationCode() {
        return applicationCode;
    }

    public void setApplicationCode(String applicationCode) {
        this.applicationCode = applicationCode;
    }

    public String getApplicationType() {
        return applicationType;
    }

    public void setApplicationType(String applicationType) {
        this.applicationType = applicationType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getApplicationFullName() {
        return applicationFullName;
    }

    public void setApplicationFullName(String applicationFullName) {
        this.applicationFullName = applicationFullName;
    }

    public String getConfigKey() {
        return configKey;
    }

    public void setConfigKey(String configKey) {
        this.configKey = configKey;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getSubAppId() { return subAppId; }

    public void setSubAppId(String subAppId) { this.subAppId = subAppId; }

    public String getSubAppName() { return subAppName; }

    public void setSubAppName(String subAppName) { this.subAppName = subAppName; }

    public String getProjectId() { return projectId; }

    public void setProjectId(String projectId) { this.projectId = projectId; }

    public String getAppTypeCode() {
        return appTypeCode;
    }

    /**
     * Returns this rather than void so the call can be chained, for example
     * vo.setAppTypeCode("x").setOrgId("y"); every other setter here returns void, so a chain ends
     * at the first of those.
     */
    public ApplicationQueryVo setAppTypeCode(String appTypeCode) {
        this.appTypeCode = appTypeCode;
        return this;
    }
}
