/*
 * Exercises tenant isolation with the tenant switch on and seven tables listed as ignored,
 * checking that statements sent through MyBatis mappers are confined to the tenant named by the
 * "tenantId" header of the request bound to the current thread. Each test binds that request
 * through asTenant before calling a mapper, and clearRequest unbinds it after every test. Rows are
 * seeded and checked through plain JdbcTemplate calls, whose queries return rows of every tenant,
 * as the first test's assertion on all three tenants' rows shows.
 */
package com.fenrolor.adsp.common.config;

import static org.assertj.core.api.Assertions.assertThat;

import com.fenrolor.adsp.ability.data.common.config.DynamicDataSourceConfig;
import com.fenrolor.adsp.common.tenant.InterceptorIgnore;
import com.fenrolor.adsp.logic.logic.mapper.MySQLDBMapperCommon;
import com.fenrolor.adsp.page.entity.FrontDesignData;
import com.fenrolor.adsp.page.mapper.FrontDesignDataSdkMapperCommon;

import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * The one test class with tenant isolation on (it gets its own application context).
 */
@Order(Integer.MAX_VALUE)
@SpringBootTest(properties = {"tenantId.enabled=true", "tenantId.ignoreTables=lc_other, tenant_test_shared, ec_event_server_mapping, api_engine_apis, api_engine_parameter, api_engine_gateway_config, api_group_id"})
@AutoConfigureMockMvc
class TenantIdConfigTest {

    // Mapper on lc_front_design_data whose insert, select, update and delete statements are
    // checked for tenant confinement.
    @Resource(name = "mysqlFrontDesignDataSdkMapper")
    private FrontDesignDataSdkMapperCommon designMapper;

    @Resource
    private SqlSessionTemplate sqlSessionTemplate;

    // Statements sent through it are not confined: the first test reads rows of tenants a and b
    // through it in one query.
    @Resource
    private JdbcTemplate jdbcTemplate;

    /**
     * The rule engine's SQL plug-ins send their statements through it to a business store.
     */
    @Resource(name = "mysqlMySQLDBMapper")
    private MySQLDBMapperCommon sqlMapper;

    // Supplies the business store's data source, so rows() can seed tenant_test_rows with tenant
    // values written exactly as given.
    @Resource
    private DynamicDataSourceConfig dynamicDataSourceConfig;

    /**
     * Its SQL is in mapper/tenant/TenantTestMapper.xml, so the session factory knows it from the start.
     */
    interface TenantTestMapper {

        /**
         * With tenantLine set, this statement is not confined: the test expects the ids of all
         * four tenants' rows while the caller's tenant is still a quoted header.
         */
        @InterceptorIgnore(tenantLine = "1")
        List<String> selectDesignIdsOfAllTenants();

        /**
         * Reads tenant_test_shared, which is in tenantId.ignoreTables, so rows of both tenants
         * come back.
         */
        List<String> selectSharedIds();
    }

    @AfterEach
    void clearRequest() {
        // The request holder is bound to the thread, so without this reset the last tenant of one
        // test would still be in force for the next.
        RequestContextHolder.resetRequestAttributes();
    }

    private void asTenant(String tenantId) {
        // Statements issued afterwards on this thread run as the given tenant.
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.addHeader("tenantId", tenantId);
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
    }

    /**
     * The business store biz's tenant table tenant_test_rows: row-a1 and row-a2 of tenant a, row-b1 of tenant b.
     */
    private JdbcTemplate rows() {
        JdbcTemplate business = new JdbcTemplate(dynamicDataSourceConfig.testDruidDataSource("biz"));
        // The table is created on demand and emptied on each call, so every test starts from the
        // same three rows and counts such as "2 rows of tenant a" hold.
        business.execute("CREATE TABLE IF NOT EXISTS tenant_test_rows (id VARCHAR(64) PRIMARY KEY, tenant_id VARCHAR(64), n INT)");
        business.update("DELETE FROM tenant_test_rows");
        business.update("INSERT INTO tenant_test_rows (id, tenant_id) VALUES ('row-a1', 'a'), ('row-a2', 'a'), ('row-b1', 'b')");
        return business;
    }

    /**
     * The first column of each row that a select on biz answers.
     */
    private List<String> select(String sql) {
        // Each select passed here names a single column, so the first value of each row map is
        // that column; String.valueOf turns a COUNT result into text such as "2".
        return sqlMapper.selectByParam("biz", sql).stream().map(row -> String.valueOf(row.values().iterator().next())).collect(Collectors.toList());
    }

    private static FrontDesignData design(String id, String name) {
        FrontDesignData design = new FrontDesignData();
        design.setId(id);
        design.setDesignName(name);
        return design;
    }

    @Test
    void statementsSeeOnlyTheCallersTenant() {
        // Removes rows left by earlier runs; with no tenant bound, only the id prefix limits it.
        jdbcTemplate.update("DELETE FROM lc_front_design_data WHERE id LIKE ?", "tenant-test-%");
        asTenant("a");
        designMapper.insert(design("tenant-test-a", "a"));
        asTenant("b");
        designMapper.insert(design("tenant-test-b1", "b1"));
        // insertSelective is checked as well as insert: both fill tenant_id from the header,
        // giving b for b1 and b2.
        designMapper.insertSelective(design("tenant-test-b2", "b2"));

        assertThat(jdbcTemplate.queryForList("SELECT CONCAT(id, ':', tenant_id, ':', design_name) FROM lc_front_design_data"
                + " WHERE id LIKE ? ORDER BY id", String.class, "tenant-test-%"))
                .containsExactly("tenant-test-a:a:a", "tenant-test-b1:b:b1", "tenant-test-b2:b:b2");

        asTenant("a");
        assertThat(designMapper.selectAll().stream().map(FrontDesignData::getId).filter(id -> id.startsWith("tenant-test-"))
                .collect(Collectors.toList())).containsExactly("tenant-test-a");
        // Tenant a cannot see b's row, and the update and delete of b's rows both affect zero
        // rows.
        assertThat(designMapper.selectByPrimaryKey("tenant-test-b1")).isNull();
        assertThat(designMapper.updateByPrimaryKey(design("tenant-test-b1", "stolen"))).isZero();
        assertThat(designMapper.deleteByPrimaryKey("tenant-test-b2")).isZero();
        assertThat(designMapper.updateByPrimaryKey(design("tenant-test-a", "a2"))).isOne();
        // After a's own update, the row keeps tenant_id a and takes the new name.
        assertThat(jdbcTemplate.queryForObject("SELECT CONCAT(tenant_id, ':', design_name) FROM lc_front_design_data WHERE id = ?",
                String.class, "tenant-test-a")).isEqualTo("a:a2");

        // a tenant header holding quotes (or, for MySQL, a backslash before one) is compared and written whole
        asTenant("x' OR '1'='1");
        designMapper.insert(design("tenant-test-q", "q"));
        // Only the q row has this exact tenant value, so the quotes did not widen the filter.
        assertThat(designMapper.selectAll().stream().map(FrontDesignData::getId).filter(id -> id.startsWith("tenant-test-"))
                .collect(Collectors.toList())).containsExactly("tenant-test-q");
        assertThat(jdbcTemplate.queryForObject("SELECT tenant_id FROM lc_front_design_data WHERE id = ?", String.class, "tenant-test-q"))
                .isEqualTo("x' OR '1'='1");
        asTenant("\\' OR 1=1 -- ");
        // No row has this tenant value, so none of the prefixed rows are returned.
        assertThat(designMapper.selectAll().stream().filter(design -> design.getId().startsWith("tenant-test-"))).isEmpty();

        TenantTestMapper tenantTestMapper = sqlSessionTemplate.getMapper(TenantTestMapper.class);
        assertThat(tenantTestMapper.selectDesignIdsOfAllTenants()).containsExactly("tenant-test-a", "tenant-test-b1", "tenant-test-b2", "tenant-test-q");

        jdbcTemplate.execute("CREATE TABLE IF NOT EXISTS tenant_test_shared (id VARCHAR(64) PRIMARY KEY, tenant_id VARCHAR(64))");
        jdbcTemplate.update("DELETE FROM tenant_test_shared");
        jdbcTemplate.update("INSERT INTO tenant_test_shared VALUES ('shared-a', 'a'), ('shared-b', 'b')");
        // The caller is still the last tenant set, yet both rows come back because the table is
        // ignored.
        assertThat(tenantTestMapper.selectSharedIds()).containsExactly("shared-a", "shared-b");
    }

    @Test
    void subqueriesInSelectedValuesJoinsAndHavingSeeOnlyTheCallersTenant() {
        JdbcTemplate business = rows();
        asTenant("a");
        // Both the outer query and the subquery see only a's two rows, so each of the two result
        // rows reads 2.
        assertThat(select("SELECT (SELECT COUNT(*) FROM tenant_test_rows) AS seen FROM tenant_test_rows")).containsExactly("2", "2");
        assertThat(select("SELECT r.id FROM tenant_test_rows r JOIN tenant_test_rows s ON s.id = r.id"
                + " AND s.id IN (SELECT MAX(id) FROM tenant_test_rows)")).containsExactly("row-a2");
        assertThat(select("SELECT tenant_id FROM tenant_test_rows GROUP BY tenant_id"
                + " HAVING COUNT(*) = (SELECT COUNT(*) FROM tenant_test_rows)")).containsExactly("a");
        assertThat(select("SELECT id FROM tenant_test_rows WHERE id = ANY (SELECT MAX(id) FROM tenant_test_rows)")).containsExactly("row-a2");

        // The subquery counts 2, and only a's rows are updated, so row-b1 keeps n null and drops
        // out of the check below.
        sqlMapper.update("biz", "UPDATE tenant_test_rows SET n = (SELECT COUNT(*) FROM tenant_test_rows)", new HashMap<>());
        // No tenant_id column is given, yet the row is stored under a, and n is 2, the count of
        // a's rows before this insert.
        sqlMapper.insert("biz", "INSERT INTO tenant_test_rows (id, n) VALUES ('row-a3', (SELECT COUNT(*) FROM tenant_test_rows))", new HashMap<>());
        assertThat(business.queryForList("SELECT CONCAT(id, ':', tenant_id, ':', n) FROM tenant_test_rows WHERE n IS NOT NULL ORDER BY id", String.class))
                .containsExactly("row-a1:a:2", "row-a2:a:2", "row-a3:a:2");
    }

    @Test
    void commonTableExpressionsAreReadByNameAndConfinedInTheirBodies() {
        rows();
        asTenant("a");
        // The body of mine is confined to tenant a, and the outer reference to mine by name still
        // returns both of a's rows.
        assertThat(select("WITH mine AS (SELECT id FROM tenant_test_rows) SELECT id FROM mine ORDER BY id")).containsExactly("row-a1", "row-a2");
        assertThat(select("SELECT id FROM (WITH mine AS (SELECT id FROM tenant_test_rows) SELECT id FROM mine) AS seen ORDER BY id"))
                .containsExactly("row-a1", "row-a2");
    }

    @Test
    void insertsWithoutColumnListAreSentAsGiven() {
        JdbcTemplate business = rows();
        asTenant("a");
        // The SELECT part is confined to a, so only row-a1 and row-a2 are copied, each keeping
        // tenant_id a and taking n = 4; row-b1 gets no copy.
        sqlMapper.insert("biz", "INSERT INTO tenant_test_rows SELECT CONCAT(id, '-copy'), tenant_id, 4 FROM tenant_test_rows", new HashMap<>());
        // The tenant value 'a' here is written as given.
        sqlMapper.insert("biz", "INSERT INTO tenant_test_rows VALUES ('row-a3', 'a', 3)", new HashMap<>());
        assertThat(business.queryForList("SELECT CONCAT(id, ':', tenant_id) FROM tenant_test_rows WHERE n IS NOT NULL ORDER BY id", String.class))
                .containsExactly("row-a1-copy:a", "row-a2-copy:a", "row-a3:a");
    }
}
