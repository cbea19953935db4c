/*
 * Manages data set definitions (plan objects) and their field lists, and builds query results from
 * them. Insert and update first write the object row, then write each field with the object id and
 * derived aliases. A dimension alias is the field name, and a metric alias is the aggregator code,
 * an underscore and the field name. Delete is refused while dashboardMapper counts any link to the
 * data set. Data extraction passes the fields, table name and paging to DynamicScreenService, then
 * pairs the returned rows with header titles or a schema built from the same fields. The aliases
 * set when saving therefore become the keys the chart schema uses.
 */
package com.fenrolor.adsp.ability.sdk.service;

import com.fenrolor.adsp.common.utils.Utils;
import com.fenrolor.adsp.ability.sdk.entity.PlanObject;
import com.fenrolor.adsp.ability.dataviewserver.sdk.mapper.DashboardMapper;
import com.fenrolor.adsp.ability.dataviewserver.sdk.mapper.PlanObjectMapper;
import com.fenrolor.adsp.ability.dataviewserver.sdk.mapper.PlanPropertyMapper;
import com.fenrolor.adsp.common.common.Result;
import com.fenrolor.adsp.common.common.dataviewserver.data.PlanProperty;
import com.fenrolor.adsp.common.vo.dataviewserver.PlanObjectVo;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 计划对象配置表（数据视图）service层
 *
 */
@Service
public class PlanObjectService {

    @Resource
    private PlanObjectMapper planObjectMapper;
    /**
     * Holds each data set's field rows, linked by object id; they are always rewritten or deleted
     * together with their object.
     */
    @Resource
    private PlanPropertyMapper planPropertyMapper;
    /**
     * Used here only to count links before a delete.
     */
    @Resource
    private DashboardMapper dashboardMapper;
    /**
     * Runs the actual data queries for findTableData and findChartData.
     */
    @Autowired
    private DynamicScreenService dynamicScreenService;

    /**
     * 数据集查询
     *
     * @param vo
     * @return
     */
    public PageInfo<PlanObject> list(PlanObjectVo vo) {

        // Unlike the other services, this returns the PageInfo directly rather than wrapping it in
        // a Result. Either null paging value resets both values to page 1, size 10.
        Integer pageNum = vo.getPageNum();
        Integer pageSize = vo.getPageSize();
        if (pageNum == null || pageSize == null) {
            pageNum = 1;
            pageSize = 10;
        }
        // The paging set here applies only to the next query on this thread, and clearPage clears
        // it.
        PageHelper.startPage(pageNum, pageSize);
        List<PlanObject> list = planObjectMapper.page(vo);
        PageHelper.clearPage();
        return new PageInfo<>(list);
    }

    /**
     * 根据计划对象id查询
     *
     * @param planObjectId
     * @return
     */
    public PlanObject selectByPlanObjectId(String planObjectId) {

        // An unknown id throws a RuntimeException instead of returning null, so findChartData
        // fails the same way for a missing data set.
        PlanObject planObject = planObjectMapper.selectByPrimaryKey(planObjectId);
        if (null == planObject) {
            throw new RuntimeException("当前数据集不存在");
        }
        //查询数据集字段列表
        List<PlanProperty> planPropertyList = planPropertyMapper.queryByList(planObjectId);
        // Fields come from a separate query by object id and are attached to the returned object.
        planObject.setAttributes(planPropertyList);
        return planObject;
    }


    /**
     * 计划对象配置表新增
     *
     * @param userId
     * @param userName
     * @param planObjectVo
     * @return
     */
    @Transactional
    public Result insert(String userId, String userName, PlanObjectVo planObjectVo) {

        PlanObject planObject = new PlanObject();
        BeanUtils.copyProperties(planObjectVo, planObject);
        // An empty field list aborts with a runtime exception before any write, so a data set is
        // never saved without fields.
        boolean isEmpty = planObject.getAttributes().isEmpty();
        if (isEmpty) {
            throw new RuntimeException("保存失败:数据集字段列表不可为空");
        }
        //校验
        Result sameName = findByNameAndPrjId(planObject.getName(), null, planObject.getProjectId());
        if (null != sameName) {
            return sameName;
        }
        planObject.setId(Utils.getUUID());
        planObject.setCreateBy(userId);
        planObject.setCreateUserName(userName);
        planObject.setCreateTime(new Date());
        // productId is forced to null whatever the request holds.
        planObject.setProductId(null);
        int count = planObjectMapper.insert(planObject);
        // A zero row count throws, which rolls back the transaction.
        if (count == 0) {
            throw new RuntimeException("保存失败");
        }
        //新增字段列表
        List<PlanProperty> propertyList = planObject.getAttributes();
        // Each field is linked to the new object id before it is inserted. For example, a metric
        // field named "amount" with aggregator code "sum" gets metric alias "sum_amount", and a
        // field flagged as both dimension and metric gets both aliases.
        for (PlanProperty planProperty : propertyList) {
            planProperty.setObjectId(planObject.getId());
            //添加别名
            if ("1".equals(planProperty.getIsDimension())) {
                //维度别名
                planProperty.setDimensionAlias(planProperty.getPropName());
            }
            if ("1".equals(planProperty.getIsMetric())) {
                //度量别名
                planProperty.setMetricAlias(planProperty.getMetricAggregatorCode() + "_" + planProperty.getPropName());
            }
            planPropertyMapper.insertUseGeneratedKeys(planProperty);
        }
        return Result.success();
    }

    /**
     * 计划对象配置表修改
     *
     * @param userId
     * @param userName
     * @param planObjectVo
     * @return
     */
    @Transactional
    public Result update(String userId, String userName, PlanObjectVo planObjectVo) {

        PlanObject planObject = new PlanObject();
        BeanUtils.copyProperties(planObjectVo, planObject);
        planObject.setUpdateBy(userId);
        planObject.setUpdateUserName(userName);
        planObject.setUpdateTime(new Date());
        planObject.setProductId(null);
        // A zero row count throws before the field rows are touched, and the transaction rolls
        // back.
        int count = planObjectMapper.updateByPrimaryKeySelective(planObject);
        if (count == 0) {
            throw new RuntimeException("修改失败");
        }
        //先删除原字段列表，再新增字段列表
        List<PlanProperty> propertyList = planObject.getAttributes();
        planPropertyMapper.deleteByPlanObjectId(planObject.getId());
        for (PlanProperty planProperty : propertyList) {
            planProperty.setObjectId(planObject.getId());
            //添加别名
            if ("1".equals(planProperty.getIsDimension())) {
                //维度别名
                planProperty.setDimensionAlias(planProperty.getPropName());
            }
            if ("1".equals(planProperty.getIsMetric())) {
                //度量别名
                planProperty.setMetricAlias(planProperty.getMetricAggregatorCode() + "_" + planProperty.getPropName());
            }
            planPropertyMapper.insertUseGeneratedKeys(planProperty);
        }
        return Result.success();
    }

    /**
     * 根据id删除计划对象配置表
     *
     * @param planObjectId
     * @return
     */
    @Transactional
    public Result deleteByPlanObjectId(String planObjectId) {

        // Any counted link blocks deletion and returns an error result, and nothing is deleted.
        int count = dashboardMapper.countByPanelList(planObjectId);
        if (count > 0) {
            return Result.error("数据集已被关联，无法删除");
        }
        // The object and its fields are deleted in one transaction, so a failure in either keeps
        // both.
        planObjectMapper.deleteByPrimaryKey(planObjectId);
        planPropertyMapper.deleteByPlanObjectId(planObjectId);
        return Result.success();
    }

    /**
     * 根据数据集名称和项目id查找重复的数据集名称
     *
     * @param name
     * @param id
     * @param projectId
     */
    private Result findByNameAndPrjId(String name, String id, String projectId) {

        // Name, optional id and project id go into a VO that queryByCount uses as query criteria.
        PlanObjectVo page = new PlanObjectVo();
        page.setName(name);
        if (id != null) {
            page.setId(id);
        }
        page.setProjectId(projectId);
        Integer sameCount = planObjectMapper.queryByCount(page);
        // Returns the error result for the caller to pass on; null means the name is free.
        if (sameCount > 0) {
            return Result.paramNull("数据集名称已存在");
        }
        return null;
    }

    /**
     * 动态数据集提取数据<br>
     *
     * @param datasourceId    数据源id
     * @param planObjectVo    请求参数
     * @return 表头及数据列表<br>
     */
    public HashMap<String, Object> findTableData(String datasourceId, PlanObjectVo planObjectVo) {
        // The catch rethrows unchanged, so callers receive the original exception.
        try {
            //字段列表
            List<PlanProperty> propertyList = planObjectVo.getAttributes();
            //基础表表名
            String tableName = planObjectVo.getPhysicalMetaObjectName();

            //分页参数
            Integer pageNum = planObjectVo.getPageNum();
            // The paging values are passed as given, with no page 1 or size 10 defaults as in
            // list.
            Integer pageSize = planObjectVo.getPageSize();
            //提取数据
            ArrayList<HashMap> dataList = dynamicScreenService.getDataList(datasourceId, propertyList, tableName, pageNum, pageSize);
            //组装响应结果
            ArrayList<HashMap> titleList = getTitleList(propertyList);
            HashMap<String, Object> result = new HashMap<>();
            result.put("titleList", titleList);
            result.put("dataList", dataList);
            return result;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * 根据动态数据集id提取数据<br>
     *
     * @param datasourceId    数据源id
     * @param planObjectVo 请求参数
     * @return 数据列表及字段结构信息<br>
     */
    public HashMap<String, Object> findChartData(String datasourceId, PlanObjectVo planObjectVo) {
        try {
            // Loads the stored object with its fields, so the fields and table name come from the
            // database and the request supplies only the id and paging.
            PlanObject planObject = this.selectByPlanObjectId(planObjectVo.getId());
            //字段列表
            List<PlanProperty> propertyList = planObject.getAttributes();
            //基础表表名
            String tableName = planObject.getPhysicalMetaObjectName();

            //分页参数
            Integer pageNum = planObjectVo.getPageNum();
            Integer pageSize = planObjectVo.getPageSize();
            //提取数据
            ArrayList<HashMap> dataList = dynamicScreenService.getDataList(
                    datasourceId, propertyList, tableName, pageNum, pageSize);
            //组装响应结果
            HashMap<String, Object> schemaInfo = getSchemaInfo(propertyList);

            HashMap<String, Object> result = new HashMap<>();
            result.put("dataList", dataList);
            result.put("schemaInfo", schemaInfo);
            return result;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * 根据关联的字段列表组装成表头数据<br>
     *
     * @param propertyList 字段列表<br>
     * @return 特定格式的表头信息<br>
     */
    public ArrayList<HashMap> getTitleList(List<PlanProperty> propertyList) {
        try {
            ArrayList<HashMap> dimensionTitleList = new ArrayList<>();
            ArrayList<HashMap> metricTitleList = new ArrayList<>();
            // Example: a dimension field "region" labelled "Region" yields key "region", label
            // "Region". A metric field "amount" labelled "Amount" with code "sum" and aggregator
            // name "Total" yields key "sum_amount", label "Amount(Total)".
            for (PlanProperty planProperty : propertyList) {
                //字段名称
                String propName = planProperty.getPropName();
                String propLabel = planProperty.getPropLabel();
                //度量聚合code
                String metricAggregatorCode = planProperty.getMetricAggregatorCode();
                String metricAggregatorCnName = planProperty.getMetricAggregatorCnName();
                // Built for every field but used only for metrics. It follows the same code_name
                // format as the stored metric alias, so header keys match the alias form.
                String metricName = metricAggregatorCode + "_" + propName;

                if ("1".equals(planProperty.getIsDimension())) {
                    //维度标题组装
                    HashMap title = new HashMap();
                    title.put("title_key", propName);
                    title.put("title_label", propLabel);
                    dimensionTitleList.add(title);
                }
                if ("1".equals(planProperty.getIsMetric())) {
                    //度量标题组装
                    HashMap title = new HashMap();
                    title.put("title_key", metricName);
                    title.put("title_label", propLabel + "(" + metricAggregatorCnName + ")");
                    metricTitleList.add(title);
                }
            }

            //维度字段靠前，度量字段靠后
            ArrayList<HashMap> titleList = new ArrayList<HashMap>();
            // Dimensions come first and metrics after, each group in input order, so a field
            // flagged as both appears twice.
            titleList.addAll(dimensionTitleList);
            titleList.addAll(metricTitleList);
            return titleList;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * 根据字段列表组装维度、度量及字段标签映射<br>
     *
     * @param propertyList 字段列表<br>
     * @return 特定格式的数据结构<br>
     */
    public HashMap<String, Object> getSchemaInfo(List<PlanProperty> propertyList) {
        try {
            ArrayList<String> dimensionList = new ArrayList<>();
            ArrayList<String> metricList = new ArrayList<>();
            HashMap<String, Object> mapping = new HashMap<>();

            for (PlanProperty planProperty : propertyList) {
                String dimensionAlias = planProperty.getDimensionAlias();
                String metricAlias = planProperty.getMetricAlias();
                String propLabel = planProperty.getPropLabel();

                // A field flagged as both adds two mapping entries, one per alias, both pointing
                // to the same label. If two aliases are equal, the later put wins.
                if ("1".equals(planProperty.getIsDimension())) {
                    dimensionList.add(dimensionAlias);
                    mapping.put(dimensionAlias, propLabel);
                }
                if ("1".equals(planProperty.getIsMetric())) {
                    metricList.add(metricAlias);
                    mapping.put(metricAlias, propLabel);
                }
            }
            // The result has the keys "dimensions" and "metrics" (alias lists in input order) and
            // "mapping" (alias to label).
            HashMap schemaInfo = new HashMap<>();
            schemaInfo.put("dimensions", dimensionList);
            schemaInfo.put("metrics", metricList);
            schemaInfo.put("mapping", mapping);

            return schemaInfo;
        } catch (Throwable e) {
            throw e;
        }
    }

}
