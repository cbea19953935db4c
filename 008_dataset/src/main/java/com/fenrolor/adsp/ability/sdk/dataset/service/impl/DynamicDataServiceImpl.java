/*
 * Builds an SQL query from a debug-run request, runs it against a chosen data source and
 * post-processes the rows for display. getDataList calls sqlGeneration, which turns the request's
 * dimensions and metrics into select fields, group-by, order-by and a page limit, and gets a WHERE
 * fragment from ScreenConditionService before SQLAssembling builds the statement. Metric columns
 * use the alias aggregator_propName, with the aggregator defaulting to sum. dataFormatting and
 * dataUnit write display strings into companion aggregator_propName_msg keys, so formatting must
 * run before unit handling. getDatatestlist does a smaller grouped query over a single dimension
 * field.
 */
package com.fenrolor.adsp.ability.sdk.dataset.service.impl;

import com.fenrolor.adsp.ability.data.common.annotation.DataSource;
import com.fenrolor.adsp.ability.sdk.dataset.adapter.entity.QueryParameter;
import com.fenrolor.adsp.ability.sdk.dataset.config.DatasetScanConfig;
import com.fenrolor.adsp.ability.sdk.dataset.entity.DatasetCfgMain;
import com.fenrolor.adsp.ability.sdk.dataset.entity.SceneOutput;
import com.fenrolor.adsp.ability.sdk.dataset.enums.DataSortEnum;
import com.fenrolor.adsp.ability.sdk.dataset.mapper.DatasetCfgMainMapperCommon;
import com.fenrolor.adsp.ability.sdk.dataset.mapper.DynamicDataMapperCommon;
import com.fenrolor.adsp.ability.sdk.dataset.service.DynamicDataService;
import com.fenrolor.adsp.ability.sdk.dataset.service.ScreenConditionService;
import com.fenrolor.adsp.ability.sdk.dataset.sql.SQLAssembling;
import com.fenrolor.adsp.ability.sdk.dataset.util.DateUtil;
import com.fenrolor.adsp.common.common.dataviewserver.data.Dimension;
import com.fenrolor.adsp.common.common.dataviewserver.data.GroupBy;
import com.fenrolor.adsp.common.common.dataviewserver.data.Limit;
import com.fenrolor.adsp.common.common.dataviewserver.data.Metric;
import com.fenrolor.adsp.common.common.dataviewserver.data.OrderBy;
import com.fenrolor.adsp.common.vo.dataset.DatasetTextListVo;
import com.fenrolor.adsp.common.vo.dataset.ShakedownTestVo;
import com.fenrolor.adsp.common.vo.dataset.data.DimensionNew;
import com.fenrolor.adsp.common.vo.dataset.data.DpSceneMetricProp;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class DynamicDataServiceImpl implements DynamicDataService {
    private static final Logger log = LoggerFactory.getLogger(DynamicDataServiceImpl.class);


    /**
     * Source of the per-data-source mapper and of the source type string that drives
     * dialect-specific SQL.
     */
    @Resource
    DatasetScanConfig datasetScanConfig;

    /**
     * Bean chosen by a name that includes the mybatis.dialect setting, so each dialect has its own
     * mapper implementation.
     */
    @Resource(name = "${mybatis.dialect}DatasetCfgMainMapper")
    DatasetCfgMainMapperCommon datasetCfgMainMapper;

    @Resource
    ScreenConditionService screenConditionService;


    /**
     * Times the SQL build and the query run separately and returns the SQL, timings, rows and row
     * count together in a SceneOutput.
     */
    @DataSource
    @Override
    public SceneOutput getDataList(String datasourceId, ShakedownTestVo shakedownTestVo, Integer pageNum, Integer pageSize) {
        // Each data source id resolves to its own mapper, so the same SQL text runs on whichever
        // database the id names.
        DynamicDataMapperCommon dynamicDataMapper = datasetScanConfig.getDynamicDataMapperCommon(datasourceId);
        SceneOutput sceneOutput = new SceneOutput();
        //生成sql-开始时间
        long sqlStime = System.currentTimeMillis();
        // The source type is passed into generation because filter column quoting differs for
        // postgresql.
        String sourceType = datasetScanConfig.getSourceType(datasourceId);
        //sql 生成
        String sql = sqlGeneration(shakedownTestVo, pageNum, pageSize, sourceType);
        log.info("SQL:{}", sql);
        //生成sql-结束时间
        long sqlEtime = System.currentTimeMillis();
        //生成sql-耗时时间
        Long sqlTimeConsumption = sqlEtime - sqlStime;
        sceneOutput.setSql(sql);
        sceneOutput.setSqlTimeConsumption(sqlTimeConsumption.toString());

        // Any failure during execution is logged and rethrown as a generic RuntimeException, so
        // callers do not see the driver's exception type.
        ArrayList<HashMap> dataList;
        try {
            //执行sql-开始时间
            long stime = System.currentTimeMillis();
            dataList = dynamicDataMapper.executeSql(sql);
            //执行sql-结束时间
            long etime = System.currentTimeMillis();
            //执行sql-耗时时间
            Long executeTime = etime - stime;
            sceneOutput.setDataConsumption(executeTime.toString());
        } catch (Exception e) {
            log.error(e.getMessage());
            throw new RuntimeException("执行sql异常！");
        }
        // Formatting must come before unit handling: dataUnit prefers the _msg value that
        // dataFormatting has already written.
        long formatUnitStartTime = System.currentTimeMillis();
        //数据格式化
        dataList = dataFormatting(dataList, shakedownTestVo);
        //数据单位处理
        dataList = dataUnit(dataList, shakedownTestVo);
        //结束格式化时间
        long formatUnitEndTime = System.currentTimeMillis();
        //格式化时长
        Long formatUnitTime = formatUnitEndTime - formatUnitStartTime + sqlTimeConsumption;
        // Overwrites the earlier SQL build time with build time plus formatting time, so this
        // field ends up as total non-query processing time.
        sceneOutput.setSqlTimeConsumption(formatUnitTime.toString());

        sceneOutput.setDataList(dataList);
        // Fails with a NullPointerException if the mapper returned null, because both
        // post-processing steps hand a null list straight back.
        sceneOutput.setNumberOfData(dataList.size());
        return sceneOutput;
    }

    /**
     * Collects every clause from the request, wraps them in a QueryParameter and lets
     * SQLAssembling produce the final statement around the request's base selectSql.
     */
    @Override
    public String sqlGeneration(ShakedownTestVo shakedownTestVo, Integer pageNum, Integer pageSize, String sourceType) {
        String selectSql = shakedownTestVo.getSelectSql();
        List<Dimension> dimensionList = dimensionCondition(shakedownTestVo);
        List<Metric> metricList = queryFieldsCondition(shakedownTestVo);
        List<OrderBy> orderByList = sortCondition(shakedownTestVo);
        List<GroupBy> groupByList = groupCondition(shakedownTestVo);
        // The WHERE fragment is built separately and may be an empty string when there are no
        // usable conditions.
        String screenCondition = screenConditionService.screenCondition(shakedownTestVo, sourceType);
        //参数封装
        QueryParameter param = new QueryParameter();
        // Missing paging falls back to page 1 with 300 rows per page.
        param.setLimit(new Limit(pageNum == null ? 1 : pageNum, pageSize == null ? 300 : pageSize));
        param.setDimensions(dimensionList);
        param.setMetrics(metricList);
        param.setOrderBy(orderByList);
        param.setGroupBy(groupByList);
        // A null source type is passed on as an empty string rather than null.
        param.setSourceType(sourceType == null ? "" : sourceType);
        log.info("QueryParameter:{}", JSON.toJSON(param));

        //sql 生成
        String sql = "";
        // Assembly errors are logged and replaced with a generic RuntimeException.
        try {
            sql = SQLAssembling.assemblingSqlMsg(selectSql, param, screenCondition);
        } catch (Exception e) {
            log.error(e.getMessage());
            throw new RuntimeException("sql生成异常！");
        }
        return sql;
    }

    /**
     * Lists the distinct values of one dimension field: the field is both selected (aliased to
     * itself) and grouped, with no metrics and no filter.
     */
    @DataSource
    @Override
    public ArrayList<HashMap> getDatatestlist(String datasourceId, DatasetTextListVo datasetTextListVo, String selectSql) throws Exception {
        DynamicDataMapperCommon dynamicDataMapper = datasetScanConfig.getDynamicDataMapperCommon(datasourceId);
        //参数封装
        List<Dimension> dimensionList = new ArrayList<>();
        List<GroupBy> groupByList = new ArrayList<>();
        // A dimension has no aggregator, so the column is selected as is.
        Dimension dimension = new Dimension();
        dimension.setAggregator(null);
        dimension.setField(datasetTextListVo.getDimensionField());
        dimension.setAlias(datasetTextListVo.getDimensionField());
        dimensionList.add(dimension);
        GroupBy groupBy = new GroupBy();
        groupBy.setField(datasetTextListVo.getDimensionField());
        groupByList.add(groupBy);

        //参数封装
        QueryParameter param = new QueryParameter();
        // Same paging defaults as sqlGeneration: page 1 and 300 rows.
        param.setLimit(new Limit(datasetTextListVo.getPageNum() == null ? 1 : datasetTextListVo.getPageNum(), datasetTextListVo.getPageSize() == null ? 300 : datasetTextListVo.getPageSize()));
        param.setDimensions(dimensionList);
        param.setGroupBy(groupByList);
        param.setSourceType(datasetScanConfig.getSourceType(datasourceId));
        log.info("QueryParameter:{}", JSON.toJSON(param));
        //sql 生成
        String sql = SQLAssembling.assemblingSqlMsg(selectSql, param, null);
        ArrayList<HashMap> dataList;
        try {
            dataList = dynamicDataMapper.executeSql(sql);
        } catch (Exception e) {
            log.error(e.getMessage());
            throw new RuntimeException("维度字段获取列表筛选内容-执行sql异常！");
        }
        //筛选非null值
        if (dataList != null && dataList.size() >= 1) {
            ArrayList<HashMap> filteredList = (ArrayList<HashMap>) dataList.stream().filter(Objects::nonNull).collect(Collectors.toList());
            if (filteredList.size() < dataList.size()) {
                Map hashMap = new HashMap();
                hashMap.put(datasetTextListVo.getDimensionField(), "null");
                filteredList.add((HashMap) hashMap);
            }
            return filteredList;
        } else {
            return dataList;
        }

    }

    //数据单位显示
    private ArrayList<HashMap> dataUnit(ArrayList<HashMap> dataList, ShakedownTestVo shakedownTestVo) {
        // Returns an empty or null list unchanged, so callers receive the same reference back.
        if (dataList == null || dataList.size() < 1) {
            return dataList;
        }
        // Only metrics with a unit position are processed; the unit text is added to the value
        // stored under the _msg key.
        for (DpSceneMetricProp data : shakedownTestVo.getDpSceneMetricList()) {
            //若数据单位标识为空
            if (StringUtils.isEmpty(data.getDataUnitPosition())) {
                continue;
            }
            //若无聚合函数默认为sum；
            String metricAggregator = StringUtils.isEmpty(data.getMetricAggregator()) ? "sum" : data.getMetricAggregator();
            // Keys match the aliases from queryFieldsCondition: aggregator empty and propName
            // amount give sum_amount and, once formatted, sum_amount_msg.
            dataList.forEach(map -> {
                //若数据名称带“_msg"代表前面格式化好的数据；
                Object msg = map.get(metricAggregator + "_" + data.getPropName() + "_msg");
                //若数据名称不带“_msg"代表前面sql执行好的数据；
                Object dataMsg = map.get(metricAggregator + "_" + data.getPropName());
                // A formatted value takes priority; the raw query value is used only when
                // formatting has not produced one, and both paths write the _msg key and never
                // change the raw column.
                if (msg != null) {
                    //将数据-单位转换
                    String convertData = convertUnit(msg, data.getDataUnitPosition(), data.getDataUnit());
                    //改变原数据-单位转换
                    map.put(metricAggregator + "_" + data.getPropName() + "_msg", convertData);
                } else if (dataMsg != null) {
                    //将数据-单位转换
                    String convertData = convertUnit(dataMsg, data.getDataUnitPosition(), data.getDataUnit());
                    //改变原数据-单位转换
                    map.put(metricAggregator + "_" + data.getPropName() + "_msg", convertData);
                }
            });
        }
        return dataList;
    }

    /**
     * Places the unit after the value for behind and before it for front; any other position just
     * returns the value as text. For example 12.5 with unit % and behind gives 12.5%. A null
     * position throws NullPointerException from the string switch, which is why dataUnit checks it
     * first.
     */
    public static String convertUnit(Object inputObject, String dataUnitPostion, String dataUnit) {
        switch (dataUnitPostion) {
            case "behind":
                return inputObject + dataUnit;
            case "front":
                return dataUnit + inputObject;
            default:
                return String.valueOf(inputObject);
        }
    }

    //数据格式化
    public ArrayList<HashMap> dataFormatting(ArrayList<HashMap> dataList, ShakedownTestVo shakedownTestVo) {
        // Returns an empty or null list as is; otherwise rows are changed in place and the same
        // list is returned.
        if (dataList == null || dataList.size() < 1) {
            return dataList;
        }
        // Metrics without a number format code are skipped, and rows whose metric value is null
        // get no _msg entry.
        for (DpSceneMetricProp data : shakedownTestVo.getDpSceneMetricList()) {
            //若数字格式化标识为空
            if (StringUtils.isEmpty(data.getNumberFormatType())) {
                continue;
            }
            //若无聚合函数默认为sum；
            String metricAggregator = StringUtils.isEmpty(data.getMetricAggregator()) ? "sum" : data.getMetricAggregator();
            dataList.forEach(map -> {
                Object dataMsg = map.get(metricAggregator + "_" + data.getPropName());
                if (dataMsg != null) {
                    //将数据-格式化
                    String convertData = convertObject(dataMsg, data.getNumberFormatType());
                    //改变原数据-格式化
                    map.put(metricAggregator + "_" + data.getPropName() + "_msg", convertData);
                }
            });
        }
        return dataList;
    }

    /**
     * Maps each format code to one DateUtil conversion, such as percentage, plain number,
     * thousands separator, ten-thousand and hundred-million units, or seconds to time spans; an
     * unknown code returns the value's plain string.
     */
    @Override
    public String convertObject(Object inputObject, String numberFormatCode) {
        switch (numberFormatCode) {
            case "bfb":
                return DateUtil.convertToPercentage(inputObject);
            case "csz":
                return DateUtil.convertToPlainNumber(inputObject);
            case "qwfgf":
                return DateUtil.convertToAddThousandSeparator(inputObject);
            case "szzwy":
                return DateUtil.convertToWanYi(inputObject);
            case "mzsfm":
                return DateUtil.convertToHHMMSS(inputObject);
            case "mztsfm":
                return DateUtil.convertToDaysHoursMinutesSeconds(inputObject);
            default:
                return String.valueOf(inputObject);
        }

    }


    /**
     * 维度条件生成
     */
    private List<Dimension> dimensionCondition(ShakedownTestVo shakedownTestVo) {
        List<Dimension> dimensionByList = new ArrayList<>();
        // Entries with an empty propName are skipped, so the dimension list and groupCondition's
        // list stay aligned on the same fields.
        if (shakedownTestVo.getDpSceneDimensionList() != null && shakedownTestVo.getDpSceneDimensionList().size() > 0) {
            for (DimensionNew data : shakedownTestVo.getDpSceneDimensionList()) {
                if (!StringUtils.isEmpty(data.getPropName())) {
                    Dimension dimension = new Dimension();
                    dimension.setAggregator(null);
                    dimension.setField(data.getPropName());
                    dimension.setAlias(data.getPropName());
                    dimensionByList.add(dimension);
                }
            }
        }
        return dimensionByList;
    }

    /**
     * 排序条件生成
     */
    public List<OrderBy> sortCondition(ShakedownTestVo shakedownTestVo) {
        List<OrderBy> orderByList = new ArrayList<>();
        if (shakedownTestVo.getDpSceneMetricList() == null || shakedownTestVo.getDpSceneMetricList().size() < 1) {
            return orderByList;
        }
        for (DpSceneMetricProp data : shakedownTestVo.getDpSceneMetricList()) {
            // A metric is sorted only if its order type is non-empty, resolves through
            // DataSortEnum, and does not resolve to the noSort name.
            if (StringUtils.isEmpty(data.getOrderType()) ||
                    StringUtils.isEmpty(DataSortEnum.getFieldTypeVal(data.getOrderType())) ||
                    DataSortEnum.noSort.getName().equals(DataSortEnum.getFieldTypeVal(data.getOrderType()))) {
                //排序标识符为空，直接过滤
                continue;
            }
            // Sorting targets the aggregated alias, for example sum_amount, because ungrouped
            // metric columns are not available after aggregation.
            OrderBy orderBy = new OrderBy();
            //按聚合后的度量别名排序
            orderBy.setField((StringUtils.isEmpty(data.getMetricAggregator()) ? "sum" : data.getMetricAggregator()) + "_" + data.getPropName());
            // The raw order type code is passed as the direction, not the value resolved from the
            // enum.
            orderBy.setOrder(data.getOrderType());
            orderByList.add(orderBy);
        }
        return orderByList;
    }

    /**
     * 查询字段条件生成
     */
    public List<Metric> queryFieldsCondition(ShakedownTestVo shakedownTestVo) {
        // Every metric is selected, including ones with an empty propName, unlike dimensions,
        // which are filtered.
        List<Metric> metricList = new ArrayList<>();
        if (shakedownTestVo.getDpSceneMetricList() == null || shakedownTestVo.getDpSceneMetricList().size() <= 0) {
            return metricList;
        }
        for (DpSceneMetricProp data : shakedownTestVo.getDpSceneMetricList()) {
            Metric metric = new Metric();
            //聚合函数为空取sum
            metric.setAggregator(StringUtils.isEmpty(data.getMetricAggregator()) ? "sum" : data.getMetricAggregator());
            metric.setField(data.getPropName());
            // The alias is built from the resolved aggregator, so it matches the keys used by
            // sorting, formatting and unit handling.
            metric.setAlias(metric.getAggregator() + "_" + data.getPropName());
            // Rounding method and decimal count are passed through for the SQL assembler to apply.
            metric.setDecimalRetentionMethod(data.getDecimalRetentionMethod());
            metric.setDecimalCount(data.getDecimalCount());
            metricList.add(metric);
        }
        return metricList;
    }

    /**
     * 分组条件生成
     */
    public List<GroupBy> groupCondition(ShakedownTestVo shakedownTestVo) {
        // Produces one GROUP BY field per non-empty dimension propName, matching
        // dimensionCondition entry for entry.
        List<GroupBy> groupByList = new ArrayList<>();
        if (shakedownTestVo.getDpSceneDimensionList() != null && shakedownTestVo.getDpSceneDimensionList().size() > 0) {
            for (DimensionNew data : shakedownTestVo.getDpSceneDimensionList()) {
                if (!StringUtils.isEmpty(data.getPropName())) {
                    GroupBy groupBy = new GroupBy();
                    groupBy.setField(data.getPropName());
                    groupByList.add(groupBy);
                }
            }
        }
        return groupByList;
    }

    /**
     * 根据应用场景ID查询应用场景SQL
     */
    @Override
    public DatasetCfgMain selectByDatasetCfgMainId(ShakedownTestVo shakedownTestVo) {
        //根据应用场景ID查询对应sql
        DatasetCfgMain cfgMain = new DatasetCfgMain();
        // Looks up the scene configuration by id, limited to rows whose delete flag is 0.
        cfgMain.setId(shakedownTestVo.getDatasetCfgMainId());
        cfgMain.setDelFlag("0");
        DatasetCfgMain datasetCfgMain = (DatasetCfgMain) datasetCfgMainMapper.selectOne(cfgMain);
        // A missing row and a row with an empty selectSql are treated the same and both throw.
        if (datasetCfgMain != null && !StringUtils.isEmpty(datasetCfgMain.getSelectSql())) {
            return datasetCfgMain;
        } else {
            throw new RuntimeException("大屏应用场景-调试-查询sql为空！");
        }
    }


}
