/*
 * Registers a tenant-line SQL interceptor whose handler supplies the current login user's tenant
 * id as a quoted SQL literal and skips tables listed in tenantId.ignoreTables. The whole
 * configuration is active only when tenantId.enabled is true. After construction, the interceptor
 * is attached to every injected SqlSessionFactory, and it is also handed to MyBatis through a
 * configuration customizer. The interceptor-ignore cache is then prefilled for every mapper
 * registered on the single injected factory.
 */
package com.fenrolor.adsp.common.config;

import com.fenrolor.adsp.common.common.data.LoginUser;
import com.fenrolor.adsp.common.tenant.InterceptorIgnoreHelper;
import com.fenrolor.adsp.common.tenant.MybatisPlusInterceptor;
import com.fenrolor.adsp.common.tenant.TenantLineHandler;
import com.fenrolor.adsp.common.tenant.TenantLineInnerInterceptor;
import com.fenrolor.adsp.common.utils.RequestUtils;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import lombok.extern.slf4j.Slf4j;

import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.StringValue;

import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.binding.MapperRegistry;
import org.apache.ibatis.builder.IncompleteElementException;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.session.SqlSessionFactory;
import org.mybatis.spring.boot.autoconfigure.ConfigurationCustomizer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Slf4j
@Configuration
@ConditionalOnProperty(prefix = "tenantId",name = "enabled",havingValue = "true",matchIfMissing = false)
public class TenantIdConfig {

    // 忽略租户的表
    private List<String> ignoreTables;

    /**
     * The placeholder has no default, so startup fails if tenantId.ignoreTables is not configured
     * while the configuration is enabled.
     */
    @Value("${tenantId.ignoreTables}")
    public void setIgnoreTables(List<String> ignoreTables) {
        this.ignoreTables = ignoreTables;
    }

    /**
     * Only the exact value "mysql" turns on backslash doubling in the tenant literal.
     */
    @Value("${mybatis.dialect}")
    private String dialect;

    @Resource
    SqlSessionFactory sqlSessionFactory;

    @Autowired
    private List<SqlSessionFactory> sqlSessionFactories;

    @Bean
    public MybatisPlusInterceptor mybatisPlusInterceptor() {
        log.info("tenantId插件初始化");
        MybatisPlusInterceptor interceptor = new MybatisPlusInterceptor();
        interceptor.addInnerInterceptor(new TenantLineInnerInterceptor(new TenantLineHandler() {
            @Override
            public Expression getTenantId() {
                // With no logged-in user, an empty StringValue is returned directly, without the
                // quoting and escaping applied below.
                LoginUser loginUser = RequestUtils.currentUser();
                if (loginUser == null) {
                    return new StringValue("");
                }
                String tenantId = loginUser.getTenantId();
                // A null or empty tenant id becomes the empty string, which ends up as the literal
                // ''.
                if (StringUtils.isEmpty(tenantId)) {
                    tenantId = "";
                }
                // StringValue takes the literal as written in SQL, in its quotes: quotes doubled (backslashes too in
                // MySQL, where they escape), so that the condition compares with the whole header
                tenantId = tenantId.replace("'", "''");
                // Example: tenant id a'b\c gives 'a''b\\c' under mysql and 'a''b\c' under any
                // other dialect.
                return new StringValue("'" + ("mysql".equals(dialect) ? tenantId.replace("\\", "\\\\") : tenantId) + "'");
            }

            @Override
            public boolean ignoreTable(String tableName) {
                // This is an exact, case-sensitive match on the table name as it is passed in.
                return ignoreTables.contains(tableName);
            }
        }));
        return interceptor;
    }

    @PostConstruct
    public void addInterceptor() {
        // The @Bean method is called through the configuration proxy, so this returns the same
        // singleton interceptor that the customizer uses.
        Interceptor interceptor = mybatisPlusInterceptor();
        for (SqlSessionFactory sqlSessionFactory : sqlSessionFactories) {
            org.apache.ibatis.session.Configuration configuration = sqlSessionFactory.getConfiguration();
            configuration.addInterceptor(interceptor);
        }

        // Only the mappers of the single injected factory are walked here, not those of every
        // factory in the list.
        org.apache.ibatis.session.Configuration configuration = sqlSessionFactory.getConfiguration();
        MapperRegistry mapperRegistry = configuration.getMapperRegistry();
        Collection<Class<?>> list = mapperRegistry.getMappers();
        for (Class type : list) {
            InterceptorIgnoreHelper.InterceptorIgnoreCache cache =InterceptorIgnoreHelper.initSqlParserInfoCache(type);
            for (Method method : type.getMethods()) {
                String mapperName =type.getName();
                // Methods whose statements are not yet resolved throw IncompleteElementException;
                // they are skipped, so no cache entry is made for them.
                try {
                    InterceptorIgnoreHelper.initSqlParserInfoCache(cache,mapperName, method);
                } catch (IncompleteElementException ignored) {

                }
            }
        }
    }

    @Bean
    public ConfigurationCustomizer mybatisConfigurationCustomizer() {
        // This adds the same interceptor to factories that MyBatis auto-configuration builds.
        return configuration -> configuration.addInterceptor(mybatisPlusInterceptor());
    }


}
