/*
 * Prepares the rule run's context before later nodes execute: for each configured source name it
 * looks up the source record, first at project scope and then at rule scope, registers it in the
 * shared InitParamToExecute pools and builds the matching source holder with its field types. The
 * wrap methods fill a field-name-to-type map and a field list that process places in those pools
 * when they are absent, so the entries are created before the wrappers run. Finally the current
 * HTTP request's headers, if there is a request, are copied into the context.
 */
package com.fenrolor.adsp.logic.logic.component.base_plugin;

import cn.hutool.core.util.ObjectUtil;

import com.fenrolor.adsp.common.common.data.LoginUser;
import com.fenrolor.adsp.common.utils.JSONUtil;
import com.fenrolor.adsp.common.utils.RequestUtils;
import com.fenrolor.adsp.logic.logic.attribute.Source;
import com.fenrolor.adsp.logic.logic.entity.RuleChain;
import com.fenrolor.adsp.logic.logic.entity.RuleSourceBase;
import com.fenrolor.adsp.logic.logic.entity.SourceDataTypeField;
import com.fenrolor.adsp.logic.logic.enums.ChainScopeTypeEnum;
import com.fenrolor.adsp.logic.logic.enums.SourceCategoryEnum;
import com.fenrolor.adsp.logic.logic.enums.SourceTypeEnum;
import com.fenrolor.adsp.logic.logic.mapper.RuleChainMapperCommon;
import com.fenrolor.adsp.logic.logic.mapper.RuleConstantMapperCommon;
import com.fenrolor.adsp.logic.logic.mapper.RuleObjectStructureMapperCommon;
import com.fenrolor.adsp.logic.logic.mapper.RuleSourceBaseMapperCommon;
import com.fenrolor.adsp.logic.logic.mapper.RuleVariateArrayMapperCommon;
import com.fenrolor.adsp.logic.logic.mapper.RuleVariateMapperCommon;
import com.fenrolor.adsp.logic.logic.mapper.RuleVariateObjectMapperCommon;
import com.fenrolor.adsp.logic.logic.source.InitParamToExecute;
import com.fenrolor.adsp.logic.logic.source.entity.Constant;
import com.fenrolor.adsp.logic.logic.source.entity.ISource;
import com.fenrolor.adsp.logic.logic.source.entity.Variate;
import com.fenrolor.adsp.logic.logic.source.entity.VariateArray;
import com.fenrolor.adsp.logic.logic.source.entity.VariateObject;
import com.fenrolor.adsp.logic.logic.strategy.SourceStructureStrategy;
import com.fenrolor.adsp.logic.logic.strategy.source.StructureEntity;
import com.yomahub.liteflow.annotation.LiteflowComponent;
import com.yomahub.liteflow.core.NodeComponent;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;

/**
 * 开始控制组件
 *
 */
@Slf4j
@LiteflowComponent("start")
public class StartPlugin extends NodeComponent {

    /**
     * Each mapper is looked up by a bean name that starts with the configured mybatis.dialect
     * value, so that property picks which implementation is injected.
     */
    @Resource(name = "${mybatis.dialect}RuleSourceBaseMapper")
    private RuleSourceBaseMapperCommon ruleSourceBaseMapper;
    @Resource(name = "${mybatis.dialect}RuleConstantMapper")
    private RuleConstantMapperCommon ruleConstantMapper;
    @Resource(name = "${mybatis.dialect}RuleVariateObjectMapper")
    private RuleVariateObjectMapperCommon ruleVariateObjectMapper;
    @Resource(name = "${mybatis.dialect}RuleVariateArrayMapper")
    private RuleVariateArrayMapperCommon ruleVariateArrayMapper;
    @Resource(name = "${mybatis.dialect}RuleVariateMapper")
    private RuleVariateMapperCommon ruleVariateMapper;
    @Resource(name = "${mybatis.dialect}RuleChainMapper")
    private RuleChainMapperCommon ruleChainMapperCommon;
    @Resource(name = "${mybatis.dialect}RuleObjectStructureMapper")
    private RuleObjectStructureMapperCommon ruleObjectStructureMapper;

    /**
     * Separates the package path from the source name in configured names and pool keys, and also
     * marks a field data type that needs a nested structure in wrapVariate.
     */
    final String splitDot = ".";

    @Override
    public void process() throws Exception {
        log.warn("StartPlugin process ...");
        // 获取项目 id
        InitParamToExecute initParamToExecute = this.getContextBean(InitParamToExecute.class);
        String projectId = initParamToExecute.getProjectId();
        String ruleName = initParamToExecute.getRuleName();
        // 初始化资源
        List<String> sources = this.getCmpData(List.class);
        // With no configured sources nothing is registered, and header copying is skipped too
        // because the method returns here.
        if (CollectionUtils.isEmpty(sources)) {
            return;
        }
        for (String packagename : sources) {
            Logger wslog = LoggerFactory.getLogger("WS-LOG");
            String packageId = null;
            String sourceName = packagename;
            // Splits at the last dot only: "a.b.user" gives package "a.b" and name "user", while
            // "user" keeps a null package and the whole string as its name.
            if (packagename.contains(splitDot)) {
                int lastIndexOf = packagename.lastIndexOf(splitDot);
                packageId = packagename.substring(0, lastIndexOf);
                sourceName = packagename.substring(lastIndexOf + 1);
            }
            wslog.info("开始插件资源：包路径：{},名称:{}", packageId, sourceName);
            Source sourceBase = new Source();
            sourceBase.setProjectId(projectId);
            sourceBase.setRuleName(ruleName);
            sourceBase.setPackageId(packageId);
            sourceBase.setSourceName(sourceName);
            //调用ruleSourceBaseMapper，查询资源表数据
            RuleSourceBase ruleSourceBase = getRuleSourceBase(sourceBase);
            // Names with no live record at project or rule scope are skipped without error and
            // leave no entry in any pool.
            if (ruleSourceBase == null) {
                continue;
            }
            // The record's project id is set here because hierarchyMsg, reached through
            // wrapVariate, returns null when it is empty.
            ruleSourceBase.setProjectId(projectId);
            sourceBase.setScopeType(ruleSourceBase.getScopeType());
            sourceBase.setSourceType(ruleSourceBase.getSourceType());
            // getSourceType() is unboxed here, so a null source type throws before any check; a
            // source with no match at either scope has already been skipped above.
            Byte sourceType = ruleSourceBase.getSourceType().byteValue();
            // Types outside SourceTypeEnum are looked up but never registered.
            if (SourceTypeEnum.contains(sourceType)) {
                // 保存资源 sourceBase 至上下文
                //TODO key的拼接逻辑需要统一
                String key = StringUtils.isBlank(sourceBase.getPackageId()) ?
                        sourceBase.getSourceName() :
                        sourceBase.getPackageId() + splitDot + sourceBase.getSourceName();
                // The key rebuilds the configured name, so "a.b.user" stays "a.b.user" while
                // ".user", whose package is blank, becomes "user"; a later name with the same key
                // overwrites this Source.
                initParamToExecute.getRuleSourcePool().put(key, sourceBase);
                //初始化资源字段表
                Map<String, String> dataTypeMap = new LinkedHashMap<>();
                Map<String, Map<String, String>> sourceDataTypePool = initParamToExecute.getSourceDataTypePool();
                // An existing map for the key is kept; in that case the wrappers below fill the
                // fresh map, which is not placed in the pool.
                if (!sourceDataTypePool.containsKey(key) || sourceDataTypePool.get(key)==null) {
                    sourceDataTypePool.put(key, dataTypeMap);
                }
                // 初始化资源字段表
                List<SourceDataTypeField> sourceTypeList = new ArrayList<>();
                Map<String, List<SourceDataTypeField>> sourceDataField = initParamToExecute.getSourceDataField();
                // The field list follows the same rule as the type map: only an absent or null
                // entry is replaced.
                if (!sourceDataField.containsKey(key) || sourceDataField.get(key)==null) {
                    sourceDataField.put(key, sourceTypeList);
                }
                // 保存资源
                ISource source = null;
                // Each wrapper queries its own table by the record id and fills dataTypeMap and
                // sourceTypeList as it goes.
                switch (SourceTypeEnum.elementOf(sourceType)) {
                    case CONSTANT -> source = wrapConstant(ruleSourceBase, dataTypeMap,sourceTypeList);
                    case VARIATE_OBJECT -> {
                        source = wrapVariate(ruleSourceBase, dataTypeMap,sourceTypeList);
                    }
                    case VARIATE_ARRAY -> source = wrapArrayVariate(ruleSourceBase, dataTypeMap,sourceTypeList);
                    case VARIATE -> source = wrapParameter(ruleSourceBase, dataTypeMap,sourceTypeList);
                }
                // A source already stored under the key is kept and written back, so the first
                // registration wins and the holder built above is dropped.
                if (initParamToExecute.containsSource(key)) {
                    Object oldSource = initParamToExecute.getSource(key);
                    initParamToExecute.putSource(key, oldSource);
                } else {
                    initParamToExecute.putSource(key, source);
                }

            }

        }

        // 接受请求头部参数
        RequestAttributes requestAttributes = RequestContextHolder.getRequestAttributes();
        // Outside a Spring-bound web request this is null and no header map is set.
        if (requestAttributes != null) {
            HttpServletRequest httpServletRequest = (HttpServletRequest) requestAttributes.resolveReference(RequestAttributes.REFERENCE_REQUEST);
            Enumeration<String> headerNames = httpServletRequest.getHeaderNames();
            Map<String, String> headerMap = new HashMap<>();
            while (headerNames.hasMoreElements()) {
                String headerName = headerNames.nextElement();
                // Headers with a null value are stored as empty strings, and a repeated header
                // name keeps only the first value that getHeader returns.
                String headerValue = httpServletRequest.getHeader(headerName) == null ? "" : httpServletRequest.getHeader(headerName);
                headerMap.put(headerName, headerValue);
            }
            initParamToExecute.setHeaderMap(headerMap);
        }
    }

    /**
     * Finds the live (delFlag 0) source record by trying project scope without a rule name first
     * and only then rule scope for this rule name, so a project-wide source shadows a rule-level
     * one with the same name. Returns null when neither matches; query errors are logged with the
     * probe record and rethrown.
     */
    public RuleSourceBase getRuleSourceBase(Source sourceBase) {
        RuleSourceBase ruleSourceBase = new RuleSourceBase();
        ruleSourceBase.setProjectId(sourceBase.getProjectId());
        ruleSourceBase.setPackageId(sourceBase.getPackageId());
        ruleSourceBase.setSourceName(sourceBase.getSourceName());
        ruleSourceBase.setScopeType(ChainScopeTypeEnum.PROJECT.getCode());
        ruleSourceBase.setDelFlag(0);
        try {
            RuleSourceBase sourceResult = ruleSourceBaseMapper.selectOne(ruleSourceBase);
            if(sourceResult == null){
                ruleSourceBase.setRuleName(sourceBase.getRuleName());
                ruleSourceBase.setScopeType(ChainScopeTypeEnum.RULE.getCode());
                sourceResult = ruleSourceBaseMapper.selectOne(ruleSourceBase);
            }
            return sourceResult;
        } catch (Exception e) {
            log.error("query:{}", ruleSourceBase, e);
            throw e;
        }
    }

    /**
     * Builds a constant holder whose map links each row's realValue to its showValue, and records
     * realValue as the field along with its dataType. A null record or no rows gives an empty
     * holder. Each row must carry a non-null realValue, because toString is called on it.
     */
    public Constant wrapConstant(RuleSourceBase sourceResult, Map<String, String> dataTypeMap,List<SourceDataTypeField> sourceDataTypeField) {
        Constant constant = new Constant<>();
        if (sourceResult == null) {
            return constant;
        }
        List<Map<String, Object>> constantMaps = ruleConstantMapper.selectBySourceBaseId(sourceResult.getId());
        if (CollectionUtils.isEmpty(constantMaps)) {
            return constant;
        }
        for (Map<String, Object> constantMap : constantMaps) {
            Object realValue = constantMap.get("realValue");
            Object showValue = constantMap.get("showValue");
            String dataType = (String) constantMap.get("dataType");
            dataTypeMap.put(realValue.toString(), dataType);
            SourceDataTypeField sourceField=new SourceDataTypeField();
            sourceField.setField(realValue.toString());
            sourceField.setType(dataType);
            sourceField.setFieldName(showValue == null ? null : showValue.toString());
            sourceDataTypeField.add(sourceField);
            constant.getConstantMap().put(realValue, showValue);
        }
        return constant;
    }

    /**
     * Builds an object holder with one entry per field row; rows come from the object-structure
     * table when the record has an objectId, and from the variate-object table otherwise. Field
     * values are null except for the project-scope source named "loginUser", and for
     * constant-category sources a second pass sets each field's stored fieldValue.
     */
    public VariateObject wrapVariate(RuleSourceBase sourceResult, Map<String, String> dataTypeMap,List<SourceDataTypeField> sourceDataTypeField) {
        VariateObject variate = new VariateObject();
        if (sourceResult == null) {
            return variate;
        }
        List<Map<String, Object>> variateMaps = ruleVariateObjectMapper.selectBySourceBaseId(sourceResult.getId());
        if (sourceResult.getObjectId() != null) {
            variateMaps = ruleObjectStructureMapper.selectMsgById(sourceResult.getObjectId());
        }
        if (CollectionUtils.isEmpty(variateMaps)) {
            return variate;
        }
        LoginUser loginUser=RequestUtils.currentUser();
        Map loginUserMap=new HashMap<>();
        // Converting the current user to JSON and back yields a plain map, so each field value is
        // read by its property name; this happens only when a user is logged in.
        if("loginUser".equals(sourceResult.getSourceName())&&loginUser!=null&&ChainScopeTypeEnum.PROJECT.getCode().equals(sourceResult.getScopeType())){
            String toJson = JSONUtil.toJson(loginUser);
            loginUserMap=JSONUtil.jsonToObject(toJson, HashMap.class);
        }
        for (Map<String, Object> constantMap : variateMaps) {
            String fieldName = (String) constantMap.get("fieldName");
            String dataType = (String) constantMap.get("dataType");
            dataTypeMap.put(fieldName, dataType);
            Object title = constantMap.get("title");
            SourceDataTypeField sourceField=new SourceDataTypeField();
            sourceField.setField(fieldName);
            sourceField.setType(dataType);
            sourceField.setFieldName(title == null ? null : title.toString());

            // A dataType containing a dot gets its nested structure from hierarchyMsg, which may
            // be null; each row needs a dataType, since contains is called on it.
            if(sourceField.getType().contains(splitDot)){
                StructureEntity structureEntity=hierarchyMsg(sourceResult);
                sourceField.setStructureEntity(structureEntity);
            }
            sourceDataTypeField.add(sourceField);
            variate.put(fieldName,loginUserMap.get(fieldName));
        }
        // The enum code is cast to int before equals, so the category must be stored as an Integer
        // for the comparison to match.
        if (ObjectUtil.isNotEmpty(sourceResult.getSourceCategory()) && sourceResult.getSourceCategory().equals((int) SourceCategoryEnum.CONSTANT.getCode())){
            for (Map<String, Object> constantMap : variateMaps) {
                String fieldName = (String) constantMap.get("fieldName");
                String fieldValue=(String)constantMap.get("fieldValue");
                variate.setData(fieldName,fieldValue);
            }
        }
        return variate;
    }

    /**
     * Records only data types for an array source: each row overwrites the single "value" key, so
     * the last row's type is the one kept, and its field entries carry no field name. The returned
     * holder gets no data here.
     */
    public VariateArray wrapArrayVariate(RuleSourceBase sourceResult, Map<String, String> dataTypeMap ,List<SourceDataTypeField> sourceDataTypeField) {
        VariateArray arrayVariate = new VariateArray<>();
        if (sourceResult == null) {
            return arrayVariate;
        }
        List<Map<String, Object>> arrayVariateMaps = ruleVariateArrayMapper.selectBySourceBaseId(sourceResult.getId());
        if (sourceResult.getObjectId() != null) {
            arrayVariateMaps = ruleObjectStructureMapper.selectMsgById(sourceResult.getObjectId());
        }
        if (CollectionUtils.isEmpty(arrayVariateMaps)) {
            return arrayVariate;
        }
        for (Map<String, Object> constantMap : arrayVariateMaps) {
            String dataType = (String) constantMap.get("dataType");
            dataTypeMap.put("value", dataType);
            SourceDataTypeField sourceField=new SourceDataTypeField();
            sourceField.setType(dataType);
            sourceDataTypeField.add(sourceField);
        }
        return arrayVariate;
    }

    /**
     * Like wrapArrayVariate, it keeps one "value" type, the last row's, while the field list gets
     * one entry per row with its title. For constant-category sources setValue is called once per
     * row, so the last row's fieldValue is the value left.
     */
    public Variate wrapParameter(RuleSourceBase sourceResult, Map<String, String> dataTypeMap,List<SourceDataTypeField> sourceDataTypeField) {
        Variate parameter = new Variate<>();
        if (sourceResult == null) {
            return parameter;
        }
        List<Map<String, Object>> variateMaps = ruleVariateMapper.selectBySourceBaseId(sourceResult.getId());
        if (CollectionUtils.isEmpty(variateMaps)) {
            return parameter;
        }
        for (Map<String, Object> constantMap : variateMaps) {
            String dataType = (String) constantMap.get("dataType");
            dataTypeMap.put("value", dataType);
            Object title = constantMap.get("title");
            SourceDataTypeField sourceField=new SourceDataTypeField();
            sourceField.setType(dataType);
            sourceField.setFieldName(title == null ? null : title.toString());
            sourceDataTypeField.add(sourceField);
        }
        if (ObjectUtil.isNotEmpty(sourceResult.getSourceCategory()) && sourceResult.getSourceCategory().equals((int) SourceCategoryEnum.CONSTANT.getCode())){
            for (Map<String, Object> constantMap : variateMaps) {
                String fieldValue=(String)constantMap.get("fieldValue");
                parameter.setValue(fieldValue);
            }
        }
        return parameter;
    }

    /**
     * Builds the nested structure for a source by finding the live chain with the record's rule
     * name and project id, then starting SourceStructureStrategy from that chain's name and id
     * with new, empty existEntity and times maps. A missing rule name or project id, no matching
     * chain, or any exception each give null.
     */
    public StructureEntity hierarchyMsg(RuleSourceBase ruleSourceBase){
        if(StringUtils.isEmpty(ruleSourceBase.getRuleName())||StringUtils.isEmpty(ruleSourceBase.getProjectId())){
            return null;
        }
        try{
            RuleChain ruleChain =new RuleChain();
            ruleChain.setChainName(ruleSourceBase.getRuleName());
            ruleChain.setDelFlag(0);
            ruleChain.setProjectId(ruleSourceBase.getProjectId());
            RuleChain ruleChain1=ruleChainMapperCommon.selectOne(ruleChain);
            if(ruleChain1==null){
                return null;
            }
            Map<String,List<StructureEntity>> existEntity=new HashMap<String,List<StructureEntity>>();
            Map<String,Integer> times=new HashMap<String,Integer>();
            StructureEntity rootEntity = SourceStructureStrategy.rootDoStrategy(ruleSourceBase, existEntity, times, ruleChain1.getChainName(), ruleChain1.getId());
            return rootEntity;
        }catch (Exception e){
            log.error("逻辑引擎根据资源获取层级结构信息异常"+e);
            return null;
        }

    }

}
