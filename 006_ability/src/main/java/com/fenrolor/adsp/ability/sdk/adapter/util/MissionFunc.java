/*
 * Materializes a plan's query results into its own table in the qe_data schema. createStore builds
 * mission_<planId> from the plan's properties and records the table name on the mission.
 * executeStore later reads that stored name, runs the plan's SQL through the adapter for its data
 * source type, and replaces the table contents with the resulting rows. createStore must therefore
 * run before executeStore, and every store operation connects with MissionConst.jdbcStr.
 */
package com.fenrolor.adsp.ability.sdk.adapter.util;

import com.fenrolor.adsp.ability.sdk.adapter.common.AdapterHelper;
import com.fenrolor.adsp.ability.sdk.adapter.common.DataSourceAdapterFactory;
import com.fenrolor.adsp.ability.sdk.adapter.common.IDataSourceAdapter;
import com.fenrolor.adsp.ability.sdk.adapter.sql.SelectParserHelper;
import com.fenrolor.adsp.ability.sdk.adapter.sql.SqlHelper;
import com.fenrolor.adsp.ability.sdk.entity.Mission;
import com.fenrolor.adsp.ability.sdk.entity.PlanObject;
import com.fenrolor.adsp.ability.dataviewserver.sdk.mapper.MissionMapper;
import com.fenrolor.adsp.ability.dataviewserver.sdk.mapper.PlanObjectMapper;
import com.fenrolor.adsp.ability.dataviewserver.sdk.mapper.PlanPropertyMapper;
import com.fenrolor.adsp.common.common.dataviewserver.data.PlanProperty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Component
public class MissionFunc {

    @Resource
    private PlanObjectMapper planObjectMapper;

    @Resource
    private MissionMapper missionMapper;

    @Resource
    private PlanPropertyMapper planPropertyMapper;

    private static final Logger logger = LoggerFactory.getLogger(MissionFunc.class);

    /**
     * Same four mappings as MissionConst.fieldTypeMap; createStore reads the MissionConst copy.
     */
    public static Map<String, String> fieldTypeMap = new HashMap<>();

    static {
        fieldTypeMap.put("string", "varchar(256)");
        fieldTypeMap.put("integer", "int");
        fieldTypeMap.put("date", "date");
        fieldTypeMap.put("double", "double");
    }

    /**
     * Returns the select-list column names joined by ", " plus an equal count of "?" placeholders,
     * for an insert statement. If the parser yields [a, `b`], the result is {"a, b", "?, ?"}. An
     * empty list gives two empty strings.
     */
    public static String[] getNamesFromSql(String sql) throws Exception {
        // Wraps standalone offset and month in backticks. The lookarounds skip words already in
        // backticks and words inside longer identifiers such as month_id.
        String querySql = sql.replaceAll("(?<![\\w`])offset(?![\\w`])", "`offset`");
        querySql = querySql.replaceAll("(?<![\\w`])month(?![\\w`])", "`month`");
        querySql += ";";
        List<String> nameList = SelectParserHelper.getSelectColumnName(querySql);
        String names = "";
        String values = "";
        for (int i = 0; i < nameList.size(); i++) {
            // Backticks are stripped so each name can serve both as an insert column and as a row
            // key in executeStore.
            names += nameList.get(i).replaceAll("`", "");
            values += "?";
            if (i < nameList.size() - 1) {
                names += ", ";
                values += ", ";
            }
        }
        return new String[]{names, values};
    }

    public void createStore(Mission mission) throws Exception {
        // One column is created per plan property, in the order the mapper returns them.
        List<PlanProperty> attrList = planPropertyMapper.queryByList(mission.getPlainId().toString());
        String tableName = "mission_" + mission.getPlainId();
        StringBuilder sb = new StringBuilder();
        sb.append("id int not null AUTO_INCREMENT, ");
        attrList.forEach(item -> {
            PlanProperty attrObj = item;
            String type = MissionConst.fieldTypeMap.get(attrObj.getPropType());
            sb.append(attrObj.getPropName() + " " + type + ", ");
        });
        // Example: properties city:string and cnt:integer with plan id 7 give CREATE TABLE if not
        // exists qe_data.mission_7 (id int not null AUTO_INCREMENT, city varchar(256), cnt int,
        // PRIMARY KEY (id)). An existing table is kept as it is, so changed properties do not
        // alter its columns.
        String ddl = "CREATE TABLE if not exists qe_data." + tableName + " (" + sb.toString() + "PRIMARY KEY (id))";
        JdbcBean jdbcBean = JdbcBean.getJdbcBean(MissionConst.jdbcStr, "com.mysql.jdbc.Driver");
        final JdbcTemplate jdbcTemplate = new JdbcTemplate();

        // Any failure is logged and swallowed. The mission is marked stored and saved only when
        // the DDL succeeds.
        try {
            jdbcTemplate.setDataSource(JdbcUtil.getDataSource(jdbcBean));
            jdbcTemplate.execute(ddl);
            mission.setStoreStatus("true");
            mission.setStoreName(tableName);
            missionMapper.updateByPrimaryKey(mission);
        } catch (Exception e) {
            logger.error("exception:", e);
        }


    }

    public void executeStore(Mission mission) throws Exception {
        PlanObject metaObject = (PlanObject) planObjectMapper.selectByPrimaryKey(mission.getPlainId());
        // Relies on the storeName set by createStore; the schema prefix is added here.
        String tableName = "qe_data." + mission.getStoreName();
        // The unfiltered SQL is kept for column names, while sqlOrigin below may gain a date
        // filter.
        String sql = metaObject.getSqlContent();
        JdbcBean jdbcBean = JdbcBean.getJdbcBean(MissionConst.jdbcStr, "com.mysql.jdbc.Driver");
        final List<Object[]> resultList = new ArrayList<>();

        String dsType = metaObject.getDsType();
        Properties prop = AdapterHelper.getProperties();
        // Connection details for the source come from the property
        // reportengine.datasource.<dsType>, and the adapter is chosen by the same type.
        String dsStr = prop.getProperty("reportengine.datasource." + dsType);
        String sqlOrigin = metaObject.getSqlContent();
        String filterJson = mission.getFilterJson();
        // The filter JSON is a list of objects, and only an entry whose field is starttime_day is
        // applied. Its value must hold start and end as strings of digits; for example,
        // ["100","200"] becomes Long 100 and 200, which are passed to SqlHelper.mergeDateFilter.
        if (filterJson != null) {
            List<Map<String, Object>> filterMap = JsonUtils.readValueToList(filterJson);
            for (int i = 0; i < filterMap.size(); i++) {
                Map<String, Object> map = filterMap.get(i);
                if (org.apache.commons.lang3.StringUtils.equals((String) map.get("field"), "starttime_day")) {
                    List<String> timeValue = (List<String>) map.get("value");
                    Long startTime = Long.valueOf(timeValue.get(0));
                    Long endTime = Long.valueOf(timeValue.get(1));
                    sqlOrigin = SqlHelper.mergeDateFilter(sqlOrigin, startTime, endTime);
                }
            }

        }

        IDataSourceAdapter iDataSourceAdapter = DataSourceAdapterFactory.getDataSourceAdapterInstance(dsType);
        Map<String, Object> result = iDataSourceAdapter.previewQuery(dsStr, sqlOrigin);

        // Rows come back under "data" as maps keyed by column name.
        final List<Map<String, Object>> tmpList = (List<Map<String, Object>>) result.get("data");
        String[] nameValues = getNamesFromSql(sql);
        String insertStr = "insert into " + tableName + "(" + nameValues[0] + ") values (" + nameValues[1] + ")";
        List<String> nameList = Arrays.asList(nameValues[0].split(", "));


        // Each row is reordered to match the insert column list; a name missing from a row is
        // inserted as null.
        for (int i = 0; i < tmpList.size(); i++) {
            Map<String, Object> row = tmpList.get(i);
            Object[] rowNew = new Object[nameList.size()];
            for (int j = 0; j < nameList.size(); j++) {
                String key = nameList.get(j);
                rowNew[j] = row.get(key);
            }
            resultList.add(rowNew);
        }

        // All existing rows are deleted before the batch insert, so each run replaces the table
        // contents instead of appending. Exceptions here propagate to the caller.
        String delStr = "delete from " + tableName;
        final JdbcTemplate jdbcTemplate = new JdbcTemplate();
        jdbcTemplate.setDataSource(JdbcUtil.getDataSource(jdbcBean));
        jdbcTemplate.execute(delStr);
        jdbcTemplate.batchUpdate(insertStr, resultList);
    }

    public void dropStore(Mission mission) {
        // The table name is rebuilt from the plan id rather than read from storeName.
        String tableName = "mission_" + mission.getPlainId();
        String ddl = "drop TABLE if exists qe_data." + tableName;
        JdbcBean jdbcBean = JdbcBean.getJdbcBean(MissionConst.jdbcStr, "com.mysql.jdbc.Driver");
        final JdbcTemplate jdbcTemplate = new JdbcTemplate();
        try {
            jdbcTemplate.setDataSource(JdbcUtil.getDataSource(jdbcBean));
            jdbcTemplate.execute(ddl);
            // The mission is marked not stored only when the drop succeeds; failures are only
            // logged.
            mission.setStoreStatus("false");
            missionMapper.updateByPrimaryKey(mission);
        } catch (Exception e) {
            logger.error("exception:", e);
        }
    }

    public void updateMissionStatus(Mission mission, String status) {
        // The status is set on the object before saving, so a failed update still leaves the
        // in-memory mission changed while the error is only logged.
        mission.setExecuteStatus(status);
        try {
            missionMapper.updateByPrimaryKey(mission);
        } catch (Exception e) {
            logger.error("exception:", e);
        }
    }
}
