/*
 * Serves a dashboard scene: it previews chart data from a configured dataset, lists values of a
 * text field, saves a scene together with its conditions, metrics and dimensions, and reloads a
 * saved scene. previewChart builds its own grouped SQL around the dataset's stored select SQL,
 * which it wraps as a subquery. Any field it uses must be one of the dataset's configured alias
 * names. findChartData and scenariosaving leave SQL building to DynamicDataService. detailAll
 * rebuilds a ShakedownTestVo from the saved rows, and previewChartById feeds that object to
 * previewChart, so a saved scene and a live request take the same preview path.
 */
package com.fenrolor.adsp.ability.sdk.dataset.service.impl;

import com.fenrolor.adsp.ability.sdk.dataset.entity.DatasetCfgDimensionProp;
import com.fenrolor.adsp.ability.sdk.dataset.entity.DatasetCfgMain;
import com.fenrolor.adsp.ability.sdk.dataset.entity.DatasetCfgMetricProp;
import com.fenrolor.adsp.ability.sdk.dataset.entity.DatasetDpSceneCondition;
import com.fenrolor.adsp.ability.sdk.dataset.entity.DatasetDpSceneDimensionProp;
import com.fenrolor.adsp.ability.sdk.dataset.entity.DatasetDpSceneMain;
import com.fenrolor.adsp.ability.sdk.dataset.entity.DatasetDpSceneMetricProp;
import com.fenrolor.adsp.ability.sdk.dataset.entity.SceneOutput;
import com.fenrolor.adsp.ability.sdk.dataset.enums.DataSortEnum;
import com.fenrolor.adsp.ability.sdk.dataset.enums.DateConditionTypeEnum;
import com.fenrolor.adsp.ability.sdk.dataset.enums.MetricAggregatorEnum;
import com.fenrolor.adsp.ability.sdk.dataset.enums.TextFilterTypeEnum;
import com.fenrolor.adsp.ability.sdk.dataset.enums.WhereTypeEnum;
import com.fenrolor.adsp.ability.sdk.dataset.mapper.DatasetCfgDimensionPropMapperCommon;
import com.fenrolor.adsp.ability.sdk.dataset.mapper.DatasetCfgMainMapperCommon;
import com.fenrolor.adsp.ability.sdk.dataset.mapper.DatasetCfgMetricPropMapperCommon;
import com.fenrolor.adsp.ability.sdk.dataset.mapper.DatasetDpSceneConditionMapperCommon;
import com.fenrolor.adsp.ability.sdk.dataset.mapper.DatasetDpSceneDimensionPropMapperCommon;
import com.fenrolor.adsp.ability.sdk.dataset.mapper.DatasetDpSceneMainMapperCommon;
import com.fenrolor.adsp.ability.sdk.dataset.mapper.DatasetDpSceneMetricPropMapperCommon;
import com.fenrolor.adsp.ability.sdk.dataset.service.DatasetDpSceneConditionService;
import com.fenrolor.adsp.ability.sdk.dataset.service.DatasetDpSceneDimensionPropService;
import com.fenrolor.adsp.ability.sdk.dataset.service.DatasetDpSceneMainService;
import com.fenrolor.adsp.ability.sdk.dataset.service.DatasetDpSceneMetricPropService;
import com.fenrolor.adsp.ability.sdk.dataset.service.DatasetDynamicService;
import com.fenrolor.adsp.ability.sdk.dataset.service.DynamicDataService;
import com.fenrolor.adsp.ability.sdk.dataset.util.DateUtil;
import com.fenrolor.adsp.common.common.Result;
import com.fenrolor.adsp.common.common.data.LoginUser;
import com.fenrolor.adsp.common.utils.RequestUtils;
import com.fenrolor.adsp.common.utils.Utils;
import com.fenrolor.adsp.common.vo.dataset.DatasetTextListVo;
import com.fenrolor.adsp.common.vo.dataset.ShakedownTestVo;
import com.fenrolor.adsp.common.vo.dataset.data.DimensionNew;
import com.fenrolor.adsp.common.vo.dataset.data.DpSceneCondition;
import com.fenrolor.adsp.common.vo.dataset.data.DpSceneMetricProp;
import com.fenrolor.adsp.common.vo.dataset.data.TextFilter;
import com.alibaba.excel.util.DateUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import lombok.SneakyThrows;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

import tk.mybatis.mapper.entity.Example;

/**
 * <p>
 * 大屏应用场景 服务实现类
 * </p>
 *
 */
@Service
public class DatasetDpSceneMainServiceImpl implements DatasetDpSceneMainService {
    private  final static Logger log = LoggerFactory.getLogger(DatasetDpSceneMainServiceImpl.class);

    @Autowired
    private DynamicDataService dynamicDataService;

    /**
     * Mapper beans are looked up by a name prefixed with the value of the mybatis.dialect
     * property, so the mapper that gets injected depends on configuration. Every mapper field
     * below uses the same pattern.
     */
    @Resource(name = "${mybatis.dialect}DatasetCfgDimensionPropMapper")
    DatasetCfgDimensionPropMapperCommon datasetCfgDimensionPropMapper;

    @Resource(name = "${mybatis.dialect}DatasetCfgMetricPropMapper")
    DatasetCfgMetricPropMapperCommon datasetCfgMetricPropMapper;

    @Resource(name = "${mybatis.dialect}DatasetCfgMainMapper")
    DatasetCfgMainMapperCommon datasetCfgMainMapper;

    /**
     * Runs the raw SQL text that previewChart assembles, against the datasource id stored on the
     * dataset.
     */
    @Resource
    DatasetDynamicService datasetDynamicService;

    @Resource(name = "${mybatis.dialect}DatasetDpSceneMetricPropMapper")
    DatasetDpSceneMetricPropMapperCommon datasetDpSceneMetricPropMapper;

    @Resource(name = "${mybatis.dialect}DatasetDpSceneMainMapper")
    DatasetDpSceneMainMapperCommon datasetDpSceneMainMapper;

    @Resource(name = "${mybatis.dialect}DatasetDpSceneConditionMapper")
    DatasetDpSceneConditionMapperCommon datasetDpSceneConditionMapper;

    @Resource(name = "${mybatis.dialect}DatasetDpSceneDimensionPropMapper")
    DatasetDpSceneDimensionPropMapperCommon datasetDpSceneDimensionPropMapper;

    /**
     * These three services save the child rows of a scene; scenariosaving calls them only after
     * the main row's id is known.
     */
    @Resource
    DatasetDpSceneConditionService datasetDpSceneConditionService;

    @Resource
    DatasetDpSceneMetricPropService datasetDpSceneMetricPropService;

    @Resource
    DatasetDpSceneDimensionPropService datasetDpSceneDimensionPropService;
    /**
     * A missing dataset id throws, while an empty metric list only logs and returns null, so
     * callers must handle a null SceneOutput. Timings in the result are turned into display
     * strings, and schema info is attached before returning.
     */
    @Override
    @SneakyThrows
    public SceneOutput findChartData(String datasourceId, ShakedownTestVo shakedownTestVo) {
        // 数据集id
        if (StringUtils.isEmpty(shakedownTestVo.getDatasetCfgMainId())) {
            throw new RuntimeException("大屏应用场景-调试-数据集id为空！");
        }
        // 度量字段
        if (CollectionUtils.isEmpty(shakedownTestVo.getDpSceneMetricList())) {
            log.info("大屏应用场景-调试-度量数据为空！");
            return null;
        }
        // Always asks for the first page, with the page size taken straight from dataLimitCount.
        Integer pageNum = 1;
        Integer pageSize = shakedownTestVo.getDataLimitCount();

        // The dataset's select SQL is copied into the request object because getDataList receives
        // only that object and the paging values.
        DatasetCfgMain datasetCfgMain =  dynamicDataService.selectByDatasetCfgMainId(shakedownTestVo);
        shakedownTestVo.setSelectSql(datasetCfgMain.getSelectSql());

        SceneOutput sceneOutput =  dynamicDataService.getDataList(datasourceId,shakedownTestVo, pageNum, pageSize);
        // Both timings arrive as strings that must parse as longs; a non-numeric or null value
        // makes Long.parseLong throw NumberFormatException, which SneakyThrows lets escape
        // unchecked.
        String sqlTimeConsumption = DateUtil.convertToSqlTime(Long.parseLong(sceneOutput.getSqlTimeConsumption()));
        String dataConsumption = DateUtil.convertToSqlTime(Long.parseLong(sceneOutput.getDataConsumption()));
        sceneOutput.setDataConsumption(dataConsumption);
        sceneOutput.setSqlTimeConsumption(sqlTimeConsumption);
        // Built from the same request, so the dimension and metric names match what the caller
        // selected.
        HashMap<String, Object> schemaInfo = getSchemaInfo(shakedownTestVo);
        sceneOutput.setSchemaInfo(schemaInfo);
        return sceneOutput;
    }

    /**
     * Throws a RuntimeException for each of the three required inputs instead of returning an
     * error Result, then returns whatever rows the dynamic service produces for the dataset's base
     * SQL.
     */
    @Override
    @SneakyThrows
    public ArrayList<HashMap> testlist(DatasetTextListVo datasetTextListVo){
        if(StringUtils.isEmpty(datasetTextListVo.getDatasetCfgMainId())){
            throw new RuntimeException("文本字段列表筛选---数据集ID为空！");
        }
        if(StringUtils.isEmpty(datasetTextListVo.getDatasourceId())){
            throw new RuntimeException("文本字段列表筛选---数据源ID为空！");
        }
        if(StringUtils.isEmpty(datasetTextListVo.getDimensionField())){
            throw new RuntimeException("文本字段列表筛选---参数字段为空！");
        }
        // A temporary ShakedownTestVo carries only the dataset id, because
        // selectByDatasetCfgMainId takes that type.
        ShakedownTestVo shakedownTestVo = new ShakedownTestVo();
        shakedownTestVo.setDatasetCfgMainId(datasetTextListVo.getDatasetCfgMainId());
        DatasetCfgMain datasetCfgMain =  dynamicDataService.selectByDatasetCfgMainId(shakedownTestVo);
        ArrayList<HashMap> dataList = dynamicDataService.getDatatestlist(datasetTextListVo.getDatasourceId(),datasetTextListVo,datasetCfgMain.getSelectSql());
        return dataList;
    }

    /**
     * Validation failures come back as Result.error and are never thrown, so callers read errors
     * from the Result. At least one dimension and one metric are required.
     */
    @Override
    public Result previewChart(ShakedownTestVo shakedownTestVo) {
        if (StringUtils.isEmpty(shakedownTestVo.getDatasetCfgMainId())) {
            return Result.error("数据集未指定！");
        }
        if (shakedownTestVo.getDpSceneDimensionList() == null || shakedownTestVo.getDpSceneDimensionList().size() == 0) {
            return Result.error("缺少维度字段信息！");
        }
        if (shakedownTestVo.getDpSceneMetricList() == null || shakedownTestVo.getDpSceneMetricList().size() == 0) {
            return Result.error("缺少度量字段信息！");
        }
        // Only a row whose delFlag is exactly "0" counts as existing; any other value, including
        // null, gives the same error as a missing row.
        DatasetCfgMain datasetCfgMain = datasetCfgMainMapper.selectByPrimaryKey(shakedownTestVo.getDatasetCfgMainId());
        if (datasetCfgMain == null || !"0".equals(datasetCfgMain.getDelFlag())) {
            return Result.error("指定的数据集不存在！");
        }
        String baseSql = datasetCfgMain.getSelectSql();
        if (StringUtils.isEmpty(baseSql)) {
            return Result.error("指定的数据集未进行配置！");
        }
        // Whitelist of the dataset's alias names; every dimension and metric, and every field
        // filtered by textIn, textLike or date, must appear in it exactly, or the whole preview is
        // rejected.
        Set<String> columnNames = datasetColumnNames(shakedownTestVo.getDatasetCfgMainId());

        StringBuilder sbColumn = new StringBuilder();
        StringBuilder sbWhere = new StringBuilder();
        StringBuilder sbGroupBy = new StringBuilder();
        StringBuilder sbOrderBy = new StringBuilder();

        List<DatasetDpSceneMetricProp> datasetDpSceneMetricPropList = new ArrayList<>();
        int groupByCount = 0;
        // Each dimension goes into both the select list and the group by list, in request order;
        // for dimensions region and city both lists become "region,city".
        for (DimensionNew datasetDpSceneDimensionProp : shakedownTestVo.getDpSceneDimensionList()) {
            if (!columnNames.contains(datasetDpSceneDimensionProp.getPropName())) {
                return Result.error("字段不属于指定的数据集！");
            }
            if (sbColumn.length() > 0) sbColumn.append(",");
            sbColumn.append(datasetDpSceneDimensionProp.getPropName());

            if (groupByCount > 0) sbGroupBy.append(",");
            sbGroupBy.append(datasetDpSceneDimensionProp.getPropName());
            groupByCount++;
        }

        if (sbColumn.length() > 0) sbColumn.append("\n");
        // The group by text always receives this newline, so the group by clause is always
        // emitted. The earlier check guarantees at least one dimension precedes it.
        sbGroupBy.append("\n");
        // Each metric becomes an aggregate with an alias of the form function-name underscore
        // field; sum on amount gives "sum(amount) as sum_amount". An aggregator code outside the
        // five known ones adds the bare column with no alias.
        for (DpSceneMetricProp datasetDpSceneMetricProp : shakedownTestVo.getDpSceneMetricList()) {
            String newPropName = datasetDpSceneMetricProp.getPropName();
            if (!columnNames.contains(newPropName)) {
                return Result.error("字段不属于指定的数据集！");
            }
            if (sbColumn.length() > 0) sbColumn.append(",");
            if (MetricAggregatorEnum.avg.getCode().equals(datasetDpSceneMetricProp.getMetricAggregator())) {
                newPropName = "avg_" + datasetDpSceneMetricProp.getPropName();
                sbColumn.append("avg(" + datasetDpSceneMetricProp.getPropName() + ") as " + newPropName);
            } else if (MetricAggregatorEnum.count.getCode().equals(datasetDpSceneMetricProp.getMetricAggregator())) {
                newPropName = "count_" + datasetDpSceneMetricProp.getPropName();
                sbColumn.append("count(" + datasetDpSceneMetricProp.getPropName() + ") as " + newPropName);
            } else if (MetricAggregatorEnum.sum.getCode().equals(datasetDpSceneMetricProp.getMetricAggregator())) {
                newPropName = "sum_" + datasetDpSceneMetricProp.getPropName();
                sbColumn.append("sum(" + datasetDpSceneMetricProp.getPropName() + ") as " + newPropName);
            } else if (MetricAggregatorEnum.min.getCode().equals(datasetDpSceneMetricProp.getMetricAggregator())) {
                newPropName = "min_" + datasetDpSceneMetricProp.getPropName();
                sbColumn.append("min(" + datasetDpSceneMetricProp.getPropName() + ") as " + newPropName);
            } else if (MetricAggregatorEnum.max.getCode().equals(datasetDpSceneMetricProp.getMetricAggregator())) {
                newPropName = "max_" + datasetDpSceneMetricProp.getPropName();
                sbColumn.append("max(" + datasetDpSceneMetricProp.getPropName() + ") as " + newPropName);
            } else {
                sbColumn.append(datasetDpSceneMetricProp.getPropName());
            }

            // Copies all metadata except propName and then sets the aliased name, so the returned
            // metricList names the columns that actually appear in the result rows.
            DatasetDpSceneMetricProp newDatasetDpSceneMetricProp = new DatasetDpSceneMetricProp();
            BeanUtils.copyProperties(datasetDpSceneMetricProp, newDatasetDpSceneMetricProp, new String[]{"propName"});
            newDatasetDpSceneMetricProp.setPropName(newPropName);
            datasetDpSceneMetricPropList.add(newDatasetDpSceneMetricProp);

            // Sorting is added only for the asc or desc codes and uses the alias, e.g. "sum_amount
            // desc". Metrics without those codes are left out of order by.
            if (!StringUtils.isEmpty(datasetDpSceneMetricProp.getOrderType()) &&
                    (DataSortEnum.asc.getCode().equals(datasetDpSceneMetricProp.getOrderType()) || DataSortEnum.desc.getCode().equals(datasetDpSceneMetricProp.getOrderType()))) {
                if (sbOrderBy.length() > 0) sbOrderBy.append(",");
                sbOrderBy.append(newPropName + " " + datasetDpSceneMetricProp.getOrderType());
            }
        }

        if (sbColumn.length() > 0) sbColumn.append("\n");
        if (sbOrderBy.length() > 0) sbOrderBy.append("\n");

        if (shakedownTestVo.getDpSceneConditionList() != null) {
            for (DpSceneCondition datasetDpSceneCondition : shakedownTestVo.getDpSceneConditionList()) {
                // Only textIn, textLike and date conditions are checked against the whitelist; a
                // condition of any other where type passes unchecked and adds no SQL, because no
                // branch below matches it.
                if ((WhereTypeEnum.textIn.getCode().equals(datasetDpSceneCondition.getWhereType())
                        || WhereTypeEnum.textLike.getCode().equals(datasetDpSceneCondition.getWhereType())
                        || WhereTypeEnum.date.getCode().equals(datasetDpSceneCondition.getWhereType()))
                        && !columnNames.contains(datasetDpSceneCondition.getPropName())) {
                    return Result.error("字段不属于指定的数据集！");
                }
                // The scene-level link type is checked only once an earlier condition has written
                // where text, so a single condition needs none. The check trims and ignores case,
                // but the untrimmed value is what gets appended.
                if (sbWhere.length() > 0 && !isLinkType(shakedownTestVo.getConditionLinkType())) {
                    return Result.error("条件连接类型不正确！");
                }
                // valuesIn takes precedence over the generic values JSON array; when both are null
                // the condition is skipped without error.
                if (WhereTypeEnum.textIn.getCode().equals(datasetDpSceneCondition.getWhereType())) {
                    if (datasetDpSceneCondition.getValues() == null && datasetDpSceneCondition.getValuesIn() == null) {
                        continue;
                    }
                    List<String> valuesList = datasetDpSceneCondition.getValuesIn();
                    if (valuesList == null) {
                        valuesList = datasetDpSceneCondition.getValues().toJavaList(String.class);
                    }

                    if (sbWhere.length() > 0) sbWhere.append("\n" + shakedownTestVo.getConditionLinkType() + " ");
                    sbWhere.append(datasetDpSceneCondition.getPropName()).append(" in (");
                    for (int j = 0; j < valuesList.size(); j++) {
                        if (j > 0) sbWhere.append(",");
                        // Each value is wrapped in single quotes after backslashes are doubled and
                        // single quotes doubled, so O'Neil becomes 'O''Neil'. The replaceAll
                        // pattern is a regex where \' matches a plain quote.
                        sbWhere.append("'").append(valuesList.get(j).replace("\\", "\\\\").replaceAll("\\'", "''")).append("'");
                    }
                    sbWhere.append(") ");
                } else if (WhereTypeEnum.textLike.getCode().equals(datasetDpSceneCondition.getWhereType())) {
                    if (datasetDpSceneCondition.getValues() == null && datasetDpSceneCondition.getValuesLike() == null) {
                        continue;
                    }
                    List<TextFilter> valuesLike = datasetDpSceneCondition.getValuesLike();
                    if (valuesLike == null) {
                        valuesLike = datasetDpSceneCondition.getValues().toJavaList(TextFilter.class);
                    }

                    if (sbWhere.length() > 0) sbWhere.append("\n" + shakedownTestVo.getConditionLinkType() + " ");
                    sbWhere.append("(");
                    int k = 0;
                    if (valuesLike.size() > 1 && !isLinkType(datasetDpSceneCondition.getConditionLinkType())) {
                        return Result.error("条件连接类型不正确！");
                    }
                    for (TextFilter textFilter : valuesLike) {
                        if (k > 0) sbWhere.append(" " + datasetDpSceneCondition.getConditionLinkType() + " ");
                        // Wildcard placement per filter type: like and notLike wrap the value in %
                        // on both sides, startWith appends % after it, endWith puts % before it.
                        // Any other filter type writes nothing but still counts toward the
                        // separator.
                        if (TextFilterTypeEnum.like.getCode().equals(textFilter.getTextFilterType())) {
                            sbWhere.append(datasetDpSceneCondition.getPropName()).append(" like '%").append(textFilter.getConditionValue().replace("\\", "\\\\").replaceAll("\\'", "''")).append("%'");
                        } else if (TextFilterTypeEnum.notLike.getCode().equals(textFilter.getTextFilterType())) {
                            sbWhere.append(datasetDpSceneCondition.getPropName()).append(" not like '%").append(textFilter.getConditionValue().replace("\\", "\\\\").replaceAll("\\'", "''")).append("%'");
                        } else if (TextFilterTypeEnum.startWith.getCode().equals(textFilter.getTextFilterType())) {
                            sbWhere.append(datasetDpSceneCondition.getPropName()).append(" like '").append(textFilter.getConditionValue().replace("\\", "\\\\").replaceAll("\\'", "''")).append("%'");
                        } else if (TextFilterTypeEnum.endWith.getCode().equals(textFilter.getTextFilterType())) {
                            sbWhere.append(datasetDpSceneCondition.getPropName()).append(" like '%").append(textFilter.getConditionValue().replace("\\", "\\\\").replaceAll("\\'", "''")).append("'");
                        }

                        k++;
                    }
                    sbWhere.append(") ");
                } else if (WhereTypeEnum.date.getCode().equals(datasetDpSceneCondition.getWhereType())) {
                    if (sbWhere.length() > 0) sbWhere.append("\n" + shakedownTestVo.getConditionLinkType() + " ");
                    Date startDate = datasetDpSceneCondition.getStartDate();
                    // Only the custom-range branch sets an end date; the preset ranges have a
                    // lower bound only and reach up to any future row.
                    Date endDate = null;
                    // oneWeek goes back 6 days, so today plus the six days before make 7 calendar
                    // days; halfMonth goes back 14 days, covering 15.
                    if (DateConditionTypeEnum.oneWeek.getCode().equals(datasetDpSceneCondition.getDateConditionType())) {
                        startDate = dateAdd(null, Calendar.DAY_OF_YEAR, -6);
                    } else if (DateConditionTypeEnum.halfMonth.getCode().equals(datasetDpSceneCondition.getDateConditionType())) {
                        startDate = dateAdd(null, Calendar.DAY_OF_YEAR, -14);
                    } else if (DateConditionTypeEnum.oneMonth.getCode().equals(datasetDpSceneCondition.getDateConditionType())) {
                        // The month presets first step to tomorrow and then back whole months. Run
                        // on day 15, oneMonth gives day 16 of the previous month, so the span ends
                        // with today.
                        startDate = dateAdd(dateAdd(null, Calendar.DAY_OF_YEAR, 1), Calendar.MONTH, -1);
                    } else if (DateConditionTypeEnum.threeMonth.getCode().equals(datasetDpSceneCondition.getDateConditionType())) {
                        startDate = dateAdd(dateAdd(null, Calendar.DAY_OF_YEAR, 1), Calendar.MONTH, -3);
                    } else if (DateConditionTypeEnum.halfYear.getCode().equals(datasetDpSceneCondition.getDateConditionType())) {
                        startDate = dateAdd(dateAdd(null, Calendar.DAY_OF_YEAR, 1), Calendar.MONTH, -6);
                    } else {
                        if (startDate == null) {
                            startDate = new Date();
                        }
                        if (datasetDpSceneCondition.getEndDate() != null) {
                            // The end date is moved one day forward and compared with "<", so
                            // every row on the chosen end day is included; an end on day 10
                            // becomes "< day 11".
                            endDate = dateAdd(datasetDpSceneCondition.getEndDate(), Calendar.DAY_OF_YEAR, 1);
                        }
                    }


                    sbWhere.append("(");
                    // Only the yyyy-MM-dd part is written, so any time of day on the start date is
                    // dropped and the bound starts at that day's beginning.
                    sbWhere.append(datasetDpSceneCondition.getPropName() + " >= DATE('" + DateUtils.format(startDate, "yyyy-MM-dd") + "')");
                    if (endDate != null) {
                        sbWhere.append(" and ");
                        sbWhere.append(datasetDpSceneCondition.getPropName() + " < DATE('" + DateUtils.format(endDate, "yyyy-MM-dd") + "')");
                    }
                    sbWhere.append(")");
                }
            }
        }

        // Final shape: select columns from (base SQL) as sql_as_view, then optional where, group
        // by and order by. All field names refer to the aliases exposed by the wrapped query.
        StringBuilder sbSql = new StringBuilder();
        sbSql.append("select ");
        sbSql.append(sbColumn.toString());
        sbSql.append("\nfrom (");
        sbSql.append(baseSql);
        sbSql.append(") as sql_as_view ");
        if (sbWhere.length() > 0) {
            sbSql.append("\n where ");
            sbSql.append(sbWhere);
        }
        if (sbGroupBy.length() > 0) {
            sbSql.append("\n group by ");
            sbSql.append(sbGroupBy);
        }
        if (sbOrderBy.length() > 0) {
            sbSql.append("\n order by ");
            sbSql.append(sbOrderBy);
        }

        // Paging is used only for a positive limit; otherwise both page values stay null when
        // handed to getDataList.
        Integer pageNum = null;
        Integer pageSize = null;
        if (shakedownTestVo.getDataLimitCount() != null && shakedownTestVo.getDataLimitCount() > 0) {
            pageNum = 1;
            pageSize = shakedownTestVo.getDataLimitCount();
        }

        // Runs against the datasource id stored on the dataset, not one supplied by the caller.
        Map<String, List> dataResult = datasetDynamicService.getDataList(datasetCfgMain.getDsId(), sbSql.toString(), pageNum, pageSize);
        // Adds the request's dimensions and the aliased metrics to the result map so the caller
        // can label result columns with the same names the SQL produced.
        dataResult.put("dimensionList", shakedownTestVo.getDpSceneDimensionList());
        dataResult.put("metricList", datasetDpSceneMetricPropList);

        return Result.success(dataResult);
    }

    /**
     * Reuses detailAll to rebuild the saved scene. An error Result carries no data and is returned
     * as is; otherwise its data is cast to ShakedownTestVo and previewed like a live request.
     */
    @Override
    public Result previewChartById(String datasetDpSceneMainId) {

        Result detailAllResult = detailAll(datasetDpSceneMainId);
        if (detailAllResult.getData() == null) return  detailAllResult;
        return previewChart((ShakedownTestVo) detailAllResult.getData());
    }

    /**
     * Loads the main scene row and its three child tables into one ShakedownTestVo. A blank id or
     * a missing row gives an error Result with no data, which previewChartById relies on.
     */
    @Override
    public Result detailAll(String datasetDpSceneMainId) {
        if (StringUtils.isEmpty(datasetDpSceneMainId)) {
            return Result.error("大屏标识未指定！");
        }
        DatasetDpSceneMain datasetDpSceneMain = datasetDpSceneMainMapper.selectByPrimaryKey(datasetDpSceneMainId);
        if (datasetDpSceneMain == null) {
            return Result.error("大屏信息不存在！");
        }

        ShakedownTestVo shakedownTestVo = new ShakedownTestVo();
        // Copies every property whose name and type match between the entity and the value object;
        // the child lists are filled separately below.
        BeanUtils.copyProperties(datasetDpSceneMain, shakedownTestVo);

        Example exampleDatasetDpSceneDimensionProp = new Example(DatasetDpSceneDimensionProp.class);
        Example.Criteria criteriaDatasetDpSceneDimensionProp = exampleDatasetDpSceneDimensionProp.createCriteria();
        criteriaDatasetDpSceneDimensionProp.andEqualTo("datasetDpSceneMainId", datasetDpSceneMain.getId());
        List<DatasetDpSceneDimensionProp> datasetDpSceneDimensionPropList = datasetDpSceneDimensionPropMapper.selectByExample(exampleDatasetDpSceneDimensionProp);
        // A non-null result replaces the list even when it is empty. previewChart then rejects an
        // empty dimension or metric list.
        if (datasetDpSceneDimensionPropList != null) {
            shakedownTestVo.setDpSceneDimensionList(new ArrayList<>());
            for (DatasetDpSceneDimensionProp datasetDpSceneDimensionProp : datasetDpSceneDimensionPropList) {
                DimensionNew dimensionNew = new DimensionNew();
                BeanUtils.copyProperties(datasetDpSceneDimensionProp, dimensionNew);
                shakedownTestVo.getDpSceneDimensionList().add(dimensionNew);
            }
        }


        Example exampleDatasetDpSceneMetricProp = new Example(DatasetDpSceneMetricProp.class);
        Example.Criteria criteriaDatasetDpSceneMetricProp = exampleDatasetDpSceneMetricProp.createCriteria();
        criteriaDatasetDpSceneMetricProp.andEqualTo("datasetDpSceneMainId", datasetDpSceneMain.getId());
        List<DatasetDpSceneMetricProp> datasetDpSceneMetricPropList = datasetDpSceneMetricPropMapper.selectByExample(exampleDatasetDpSceneMetricProp);
        if (datasetDpSceneMetricPropList != null) {
            shakedownTestVo.setDpSceneMetricList(new ArrayList<>());
            for (DatasetDpSceneMetricProp datasetDpSceneMetricProp : datasetDpSceneMetricPropList) {
                DpSceneMetricProp datasetDpSceneMetricPropVo = new DpSceneMetricProp();
                BeanUtils.copyProperties(datasetDpSceneMetricProp, datasetDpSceneMetricPropVo);
                shakedownTestVo.getDpSceneMetricList().add(datasetDpSceneMetricPropVo);
            }
        }

        // Condition details live in a JSON column; rows with empty JSON are skipped entirely and
        // never reach the condition list.
        Example exampleDatasetDpSceneCondition = new Example(DatasetDpSceneCondition.class);
        Example.Criteria criteriaDatasetDpSceneCondition = exampleDatasetDpSceneCondition.createCriteria();
        criteriaDatasetDpSceneCondition.andEqualTo("datasetDpSceneMainId", datasetDpSceneMain.getId());
        List<DatasetDpSceneCondition> datasetDpSceneConditionList = datasetDpSceneConditionMapper.selectByExample(exampleDatasetDpSceneCondition);
        if (datasetDpSceneConditionList != null) {
            shakedownTestVo.setDpSceneConditionList(new ArrayList<>());
            for (DatasetDpSceneCondition datasetDpSceneCondition : datasetDpSceneConditionList) {
                DpSceneCondition dpSceneCondition = new DpSceneCondition();
                if(!StringUtils.isEmpty(datasetDpSceneCondition.getConditionJson())){
                    JSONObject jsonObject = JSON.parseObject(datasetDpSceneCondition.getConditionJson());
                    dpSceneCondition.setPropName(jsonObject.getString("propName"));
                    dpSceneCondition.setWhereType(jsonObject.getString("whereType"));
                    dpSceneCondition.setConditionLinkType(jsonObject.getString("conditionLinkType"));
                    dpSceneCondition.setDateConditionType(jsonObject.getString("dateConditionType"));
                    dpSceneCondition.setStartDate(jsonObject.getDate("startDate"));
                    dpSceneCondition.setEndDate(jsonObject.getDate("endDate"));
                    // values, valuesIn and valuesLike are each copied only when present;
                    // previewChart prefers valuesIn or valuesLike and falls back to values only
                    // when those are null.
                    JSONArray jsonArray = jsonObject.getJSONArray("values");
                    if( jsonArray != null) {
                      dpSceneCondition.setValues(jsonArray);
                    }
                    JSONArray valuesIn = jsonObject.getJSONArray("valuesIn");
                    if (valuesIn != null) {
                        dpSceneCondition.setValuesIn(valuesIn.toJavaList(String.class));
                    }
                    JSONArray valuesLike = jsonObject.getJSONArray("valuesLike");
                    if (valuesLike != null) {
                        dpSceneCondition.setValuesLike(valuesLike.toJavaList(TextFilter.class));
                    }
                    // These three fields come from the row's own columns and not from the JSON.
                    dpSceneCondition.setPropCnName(datasetDpSceneCondition.getPropCnName());
                    dpSceneCondition.setConditionPropType(datasetDpSceneCondition.getConditionPropType());
                    dpSceneCondition.setOrderNum(datasetDpSceneCondition.getOrderNum());
                    shakedownTestVo.getDpSceneConditionList().add(dpSceneCondition);
                }
            }
        }

        return Result.success(shakedownTestVo);
    }

    /**
     * Union of the non-empty alias names configured as dimensions and as metrics for the dataset.
     * A HashSet merges duplicates, and lookups in it are exact and case-sensitive.
     */
    private Set<String> datasetColumnNames(String datasetCfgMainId) {
        Set<String> names = new HashSet<>();
        DatasetCfgDimensionProp dimensionQuery = new DatasetCfgDimensionProp();
        dimensionQuery.setDatasetCfgMainId(datasetCfgMainId);
        for (DatasetCfgDimensionProp prop : datasetCfgDimensionPropMapper.select(dimensionQuery)) {
            if (!StringUtils.isEmpty(prop.getPropAliasName())) names.add(prop.getPropAliasName());
        }
        DatasetCfgMetricProp metricQuery = new DatasetCfgMetricProp();
        metricQuery.setDatasetCfgMainId(datasetCfgMainId);
        for (DatasetCfgMetricProp prop : datasetCfgMetricPropMapper.select(metricQuery)) {
            if (!StringUtils.isEmpty(prop.getPropAliasName())) names.add(prop.getPropAliasName());
        }
        return names;
    }

    /**
     * Accepts only "and" or "or", ignoring case and surrounding spaces; null or anything else
     * returns false.
     */
    private static boolean isLinkType(String linkType) {
        if (linkType == null) return false;
        String value = linkType.trim();
        return "and".equalsIgnoreCase(value) || "or".equalsIgnoreCase(value);
    }

    /**
     * A null date means now. Calendar.add carries into larger fields and clamps to month length,
     * so going back one month from day 31 lands on the last day of a shorter month.
     */
    private static Date dateAdd(Date date, int calendarField, int amount) {
        if (date == null) { date = new Date(); }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(calendarField, amount);
        return c.getTime();
    }

    @Override
    @Transactional
    public String scenariosaving(ShakedownTestVo shakedownTestVo){
        // 数据集id
        if (StringUtils.isEmpty(shakedownTestVo.getDatasetCfgMainId())) {
            throw new RuntimeException("大屏应用场景-保存-数据集id为空！");
        }
        Integer pageNum = 1;
        Integer pageSize = shakedownTestVo.getDataLimitCount();
        DatasetCfgMain datasetCfgMain =  dynamicDataService.selectByDatasetCfgMainId(shakedownTestVo);
        shakedownTestVo.setSelectSql(datasetCfgMain.getSelectSql());

        // The generated SQL is stored on the main row as groupBySql, built from the dataset's
        // select SQL and the same first-page limit findChartData uses.
        String sql = dynamicDataService.sqlGeneration(shakedownTestVo, pageNum, pageSize, null);
        DatasetDpSceneMain datasetDpSceneMain = new DatasetDpSceneMain();
        BeanUtils.copyProperties(shakedownTestVo, datasetDpSceneMain);
        datasetDpSceneMain.setGroupBySql(sql);

        // 获取当前用户
        LoginUser loginUser = RequestUtils.currentUser();
        // A present scene id means update: updateByPrimaryKeySelective writes only non-null
        // fields, so fields absent from the request keep their stored values. Creation fields are
        // left untouched.
        if (!StringUtils.isEmpty(shakedownTestVo.getDatasetDpSceneMainId())) {
            datasetDpSceneMain.setUpdatedTime(new Date());
            datasetDpSceneMain.setUpdatedUserId(loginUser.getUserId());
            datasetDpSceneMain.setUpdatedBy(loginUser.getName());
            datasetDpSceneMain.setId(shakedownTestVo.getDatasetDpSceneMainId());
            datasetDpSceneMainMapper.updateByPrimaryKeySelective(datasetDpSceneMain);
        }else {
            // A new scene gets a UUID, which is written back into the request so the child
            // services called next can link their rows to it.
            String uuid = Utils.getUUID();
            datasetDpSceneMain.setId(uuid);
            datasetDpSceneMain.setCreateTime(new Date());
            datasetDpSceneMain.setUpdatedTime(new Date());
            datasetDpSceneMain.setCreatedUserId(loginUser.getUserId());
            datasetDpSceneMain.setCreatedBy(loginUser.getName());
            datasetDpSceneMainMapper.insertSelective(datasetDpSceneMain);
            shakedownTestVo.setDatasetDpSceneMainId(uuid);
        }
        // These calls must follow the main save, because they depend on datasetDpSceneMainId being
        // set on the request.
        datasetDpSceneConditionService.scenariosaving(shakedownTestVo);
        datasetDpSceneMetricPropService.scenariosaving(shakedownTestVo);
        datasetDpSceneDimensionPropService.scenariosaving(shakedownTestVo);

        return shakedownTestVo.getDatasetDpSceneMainId();
    }

    /**
     * Returns dimension names, metric names and a mapping from each name to the configured
     * propCnName. Entries follow the order of the configuration rows, not the request order, and a
     * request field that is listed twice yields two entries.
     */
    @SneakyThrows
    public HashMap<String,Object> getSchemaInfo(ShakedownTestVo shakedownTestVo) {
        ArrayList<String> dimensionList = new ArrayList<>();
        ArrayList<String> metricList = new ArrayList<>();

        HashMap<String, Object> mapping = new HashMap<>();

        List<DimensionNew> dpSceneDimensionList = shakedownTestVo.getDpSceneDimensionList();
        List<DpSceneMetricProp> dpSceneMetricList = shakedownTestVo.getDpSceneMetricList();

        DatasetCfgDimensionProp datasetCfgDimensionProp = new DatasetCfgDimensionProp();
        datasetCfgDimensionProp.setDatasetCfgMainId(shakedownTestVo.getDatasetCfgMainId());
        List<DatasetCfgDimensionProp> datasetCfgDimensionPropList = datasetCfgDimensionPropMapper.select(datasetCfgDimensionProp);

        for(DatasetCfgDimensionProp x:datasetCfgDimensionPropList){
            for(DimensionNew y:dpSceneDimensionList){
                // A configuration row is ignored when its propColumnName is empty, even if its
                // alias matches a requested field.
                if(!StringUtils.isEmpty(x.getPropColumnName()) && !StringUtils.isEmpty(y.getPropName())){
                    if(y.getPropName().equals(x.getPropAliasName())){
                        dimensionList.add(x.getPropAliasName());
                        mapping.put(x.getPropAliasName(), x.getPropCnName());
                    }
                }
            }
        }

        DatasetCfgMetricProp datasetCfgMetricProp = new DatasetCfgMetricProp();
        datasetCfgMetricProp.setDatasetCfgMainId(shakedownTestVo.getDatasetCfgMainId());
        List<DatasetCfgMetricProp> datasetCfgMetricPropList = datasetCfgMetricPropMapper.select(datasetCfgMetricProp);
        for(DatasetCfgMetricProp x:datasetCfgMetricPropList){
            for(DpSceneMetricProp y:dpSceneMetricList){
                if(!StringUtils.isEmpty(x.getPropColumnName()) && !StringUtils.isEmpty(y.getPropName())){
                    // An empty aggregator defaults to "sum", so metric amount with no aggregator
                    // is listed as "sum_amount". Otherwise the aggregator code itself becomes the
                    // prefix.
                    String metricAggregator = StringUtils.isEmpty(y.getMetricAggregator())?"sum":y.getMetricAggregator();
                    if(y.getPropName().equals(x.getPropAliasName())){
                        metricList.add(metricAggregator + "_" + x.getPropAliasName());
                        mapping.put(metricAggregator + "_" + x.getPropAliasName(), x.getPropCnName());
                    }
                }
            }
        }

        HashMap schemaInfo = new HashMap<>();
        schemaInfo.put("dimensions",dimensionList);
        schemaInfo.put("metrics",metricList);
        schemaInfo.put("mapping",mapping);

        return schemaInfo;
    }
}
