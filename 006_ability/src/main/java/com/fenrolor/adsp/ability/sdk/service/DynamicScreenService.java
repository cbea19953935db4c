/*
 * Reads table names, column details and aggregated table rows through DynamicScreenMapper. Each
 * public method carries @DataSource and receives a datasourceId along with its query arguments.
 * getDataList turns a list of PlanProperty settings into dimension, metric, group-by and order-by
 * lists and packs them with a page limit into a QueryParameter. SQLAssembling then builds a SQL
 * string for the given table from that parameter, and the mapper executes it.
 */
package com.fenrolor.adsp.ability.sdk.service;

import com.fenrolor.adsp.ability.data.common.annotation.DataSource;
import com.fenrolor.adsp.ability.sdk.adapter.entity.QueryParameter;
import com.fenrolor.adsp.ability.dataviewserver.sdk.adapter.sql.SQLAssembling;
import com.fenrolor.adsp.ability.dataviewserver.sdk.mapper.DynamicScreenMapper;
import com.fenrolor.adsp.common.common.dataviewserver.data.Dimension;
import com.fenrolor.adsp.common.common.dataviewserver.data.GroupBy;
import com.fenrolor.adsp.common.common.dataviewserver.data.Limit;
import com.fenrolor.adsp.common.common.dataviewserver.data.Metric;
import com.fenrolor.adsp.common.common.dataviewserver.data.OrderBy;
import com.fenrolor.adsp.common.common.dataviewserver.data.PlanProperty;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import lombok.SneakyThrows;
import org.mybatis.spring.MyBatisSystemException;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 表格查询
 *
 */
@Service
public class DynamicScreenService {

    private static final Logger log = LoggerFactory.getLogger(DynamicScreenService.class);
    @Resource
    private DynamicScreenMapper dynamicScreenMapper;

    /**
     * 根据数据源id,获取所有库表名
     *
     * @param datasourceId
     * @return
     */
    @DataSource
    public List<String> getTableList(String datasourceId) {
        return dynamicScreenMapper.getTableList();
    }

    /**
     * 根据数据源id和表名，查询表中所有列
     *
     * @param datasourceId
     * @param tableName
     * @return
     */
    @DataSource
    public List<Map<String, Object>> getTableAttributes(String datasourceId, String tableName) {
        return dynamicScreenMapper.getTableAttributesByTableName(tableName);
    }

    /**
     * 根据查询条件，获取表数据
     *
     * @param datasourceId
     * @param propertyList
     * @param tableName
     */
    @SneakyThrows
    @DataSource
    public ArrayList<HashMap> getDataList(String datasourceId, List<PlanProperty> propertyList, String tableName, Integer pageNum,Integer pageSize) {
        List<Dimension> dimensionList = new ArrayList<>();
        List<Metric> metricList = new ArrayList<>();
        List<OrderBy> orderByList = new ArrayList<>();
        List<GroupBy> groupByList = new ArrayList<>();
        String metricName;
        // Each property may add a dimension, a metric and an ordering, independently of one
        // another.
        for (PlanProperty planProperty : propertyList) {
            String propName = planProperty.getPropName();
            String metricAggregatorCode = planProperty.getMetricAggregatorCode();
            String orderType = planProperty.getOrderType();
            // Aggregated metrics are aliased as aggregator_name, e.g. "sum" on "amount" gives
            // "sum_amount"; with no aggregator the alias is just "amount".
            metricName = StringUtils.isEmpty(metricAggregatorCode) ? propName : metricAggregatorCode + "_" + propName;
            /*被标记为维度的加入维度表*/
            if ("1".equals(planProperty.getIsDimension())) {
                // A dimension keeps its plain name as alias and is also added to the group-by
                // list, so every dimension column is grouped on.
                Dimension dimension = new Dimension();
                dimension.setAggregator(metricAggregatorCode);
                dimension.setField(propName);
                dimension.setAlias(propName);
                dimensionList.add(dimension);

                GroupBy groupBy = new GroupBy();
                groupBy.setField(propName);
                groupByList.add(groupBy);
            }
            /*被标记为指标的加入指标表*/
            if ("1".equals(planProperty.getIsMetric())) {
                Metric metric = new Metric();
                metric.setAggregator(metricAggregatorCode);
                metric.setField(propName);
                metric.setAlias(metricName);
                metricList.add(metric);
            }
            // A blank order type or "noSort" adds no ordering.
            if(StringUtils.isNotEmpty(orderType) && !"noSort".equals(orderType)){
                OrderBy orderBy = new OrderBy();
                // A dimension-only property is ordered by its column name; whenever it is also a
                // metric, the ordering uses the metric alias instead. Any other flag combination
                // leaves the field unset.
                if("1".equals(planProperty.getIsDimension()) && "0".equals(planProperty.getIsMetric())){
                    orderBy.setField(propName);
                }else if("0".equals(planProperty.getIsDimension()) && "1".equals(planProperty.getIsMetric())){
                    orderBy.setField(metricName);
                }else if("1".equals(planProperty.getIsDimension()) && "1".equals(planProperty.getIsMetric())){
                    orderBy.setField(metricName);
                }
                orderBy.setOrder(orderType);
                orderByList.add(orderBy);
            }
        }

        QueryParameter param = new QueryParameter();
        // Missing paging gives page 1 with 300 rows.
        param.setLimit(new Limit(pageNum == null ? 1 : pageNum, pageSize == null ? 300 : pageSize));
        param.setDimensions(dimensionList);
        param.setMetrics(metricList);
        param.setOrderBy(orderByList);
        param.setGroupBy(groupByList);
        log.info("QueryParameter:{}",JSON.toJSON(param));
        // The SQL is assembled as text from the table name and parameters, logged, and then
        // executed as built.
        String sql = SQLAssembling.assemblingSql(tableName, param);
        log.info("SQL:{}",sql);
        // MyBatis failures are logged and rethrown as a RuntimeException with a fixed message;
        // @SneakyThrows lets checked exceptions from the body leave without a throws clause.
        try {
            return dynamicScreenMapper.executeSql(sql);
        } catch (MyBatisSystemException e) {
            e.printStackTrace();
            log.error(e.getMessage());
            throw new RuntimeException("执行sql异常！");
        }
    }
}
