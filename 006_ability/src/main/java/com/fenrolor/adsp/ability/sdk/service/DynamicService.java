/*
 * Puts the table and data queries for the dataset screen on top of DynamicMapper, with every
 * public method marked @DataSource. Listing tables and attributes passes straight through to the
 * mapper. getDataList turns plan properties into dimension, metric, group-by and order-by lists.
 * It packs those lists with a page limit into a QueryParameter, has SQLAssembling render SQL for
 * the table, and runs that SQL through the mapper.
 */
package com.fenrolor.adsp.ability.sdk.service;

import com.fenrolor.adsp.ability.data.common.annotation.DataSource;
import com.fenrolor.adsp.ability.sdk.adapter.entity.QueryParameter;
import com.fenrolor.adsp.ability.dataviewserver.sdk.adapter.sql.SQLAssembling;
import com.fenrolor.adsp.ability.dataviewserver.sdk.mapper.DynamicMapper;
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

import org.mybatis.spring.MyBatisSystemException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class DynamicService {
    private static final Logger log = LoggerFactory.getLogger(DynamicService.class);

    @Resource
    private DynamicMapper dynamicMapper;

    @DataSource
    public List<String> getTableList(String datasourceId) {
        return dynamicMapper.getTableList();
    }

    @DataSource
    public List<Map<String, Object>> getTableAttributes(String datasourceId, String tableName) {
        return dynamicMapper.getTableAttributesByTableName(tableName);
    }

    @DataSource
    public ArrayList<HashMap> getDataList(String datasourceId, List<PlanProperty> propertyList, String tableName, Integer pageNum, Integer pageSize) {
        // All four lists are filled in one pass, so their entry order follows propertyList.
        List<Dimension> dimensionList = new ArrayList<>();
        List<Metric> metricList = new ArrayList<>();
        List<OrderBy> orderByList = new ArrayList<>();
        List<GroupBy> groupByList = new ArrayList<>();
        for (PlanProperty planProperty : propertyList) {
            String propName = planProperty.getPropName();
            String metricAggregatorCode = planProperty.getMetricAggregatorCode();
            String orderType = planProperty.getOrderType();
            // The alias joins the aggregator and the field: aggregator "sum" with prop "amount"
            // gives "sum_amount", and a null or empty aggregator leaves plain "amount".
            String metricName = metricAggregatorCode == null || "".equals(metricAggregatorCode) ? propName : metricAggregatorCode + '_' + propName;
            // Every dimension is also added as a group-by on the same field, so selected
            // dimensions and grouping stay in step; the aggregator code is copied onto the
            // dimension too.
            if ("1".equals(planProperty.getIsDimension())) {
                Dimension dimension = new Dimension();
                dimension.setAggregator(metricAggregatorCode);
                dimension.setField(propName);
                dimension.setAlias(propName);
                dimensionList.add(dimension);

                GroupBy groupBy = new GroupBy();
                groupBy.setField(propName);
                groupByList.add(groupBy);
            }
            // This check is independent of the dimension check, so a property flagged both ways
            // yields a dimension and a metric.
            if ("1".equals(planProperty.getIsMetric())) {
                Metric metric = new Metric();
                metric.setAggregator(metricAggregatorCode);
                metric.setField(propName);
                metric.setAlias(metricName);
                metricList.add(metric);
            }
            // A null order type or "noSort" adds no ordering for this property.
            if (orderType != null && !"noSort".equals(orderType)) {
                OrderBy orderBy = new OrderBy();
                // metrics are sorted by their alias, pure dimensions by the raw field
                if ("1".equals(planProperty.getIsDimension()) && "0".equals(planProperty.getIsMetric())) {
                    orderBy.setField(propName);
                } else if ("0".equals(planProperty.getIsDimension()) && "1".equals(planProperty.getIsMetric())) {
                    orderBy.setField(metricName);
                } else if ("1".equals(planProperty.getIsDimension()) && "1".equals(planProperty.getIsMetric())) {
                    orderBy.setField(metricName);
                }
                // When the flags match none of the three branches above (for example both "0"),
                // the OrderBy is still added with its order set but no field.
                orderBy.setOrder(orderType);
                orderByList.add(orderBy);
            }
        }

        QueryParameter param = new QueryParameter();
        // A null page number defaults to 1 and a null page size to 300.
        param.setLimit(new Limit(pageNum == null ? 1 : pageNum, pageSize == null ? 300 : pageSize));
        param.setDimensions(dimensionList);
        param.setMetrics(metricList);
        param.setOrderBy(orderByList);
        param.setGroupBy(groupByList);

        log.info("QueryParameter: {}", JSON.toJSON(param));
        // The SQL text is built entirely from tableName and the parameter object, and it is logged
        // before it runs.
        String sql = SQLAssembling.assemblingSql(tableName, param);
        log.info("SQL: {}", sql);
        try {
            ArrayList<HashMap> dataList = dynamicMapper.executeSql(sql);
            return dataList;
        } catch (MyBatisSystemException e) {
            e.printStackTrace();
            log.error(e.getMessage());
            throw new RuntimeException("执行sql异常！");
        }
    }

}
