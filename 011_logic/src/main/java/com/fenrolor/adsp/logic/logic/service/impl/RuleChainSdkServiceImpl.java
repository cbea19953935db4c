/*
 * Loads a data model and turns it into the column and type details the rule engine needs. detail
 * reads the model row, parses the field list out of its stored JSON and replaces each field's
 * standard type with the Java type name configured for the model's data-source type. It gets that
 * Java type by calling getRuleGetFieldTypes once for the model and then getDatabaseFieldTypeName
 * once per field, both through the datasource client. getModelStructure flattens the result into a
 * table name, a data-source id and a column list. Other methods collect reserved template column
 * names, and the encrypted fields, public key and driver class of a model.
 */
package com.fenrolor.adsp.logic.logic.service.impl;

import com.fenrolor.adsp.common.common.Result;
import com.fenrolor.adsp.common.common.data.Model;
import com.fenrolor.adsp.common.vo.datasource.DataModelFieldVo;
import com.fenrolor.adsp.common.vo.datasource.DataModelVo;
import com.fenrolor.adsp.common.vo.datasource.DataSourceInfoVo;
import com.fenrolor.adsp.common.vo.datasource.LcDataBaseFieldTypeVo;
import com.fenrolor.adsp.common.vo.datasource.LcFieldTypeVo;
import com.fenrolor.adsp.common.vo.datasource.LcFieldtypesDatabasefieldtypeVo;
import com.fenrolor.adsp.common.vo.project.ProjectKeyRespVo;
import com.fenrolor.adsp.logic.logic.entity.DataModel;
import com.fenrolor.adsp.logic.logic.entity.ModelStructure;
import com.fenrolor.adsp.logic.logic.entity.RuleGetFieldTypes;
import com.fenrolor.adsp.logic.logic.entity.RuleModelSecre;
import com.fenrolor.adsp.logic.logic.entity.TemplateColumn;
import com.fenrolor.adsp.logic.logic.feign.DatasourceClient;
import com.fenrolor.adsp.logic.logic.mapper.DataModelMapperCommon;
import com.fenrolor.adsp.logic.logic.mapper.TemplateColumnMapperCommon;
import com.fenrolor.adsp.logic.logic.service.RuleChainSdkService;
import com.fenrolor.adsp.sdk.project.service.ProjectKeyService;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;

@Service
@Slf4j
public class RuleChainSdkServiceImpl implements RuleChainSdkService {

    /**
     * Mapper beans are looked up by name with the mybatis.dialect property as prefix, so that
     * property must match the prefix of a registered mapper bean.
     */
    @Resource(name = "${mybatis.dialect}TemplateColumnMapper")
    private TemplateColumnMapperCommon   templateColumnMapper;
    //数据结构
    @Resource(name = "${mybatis.dialect}DataModelMapper")
    private DataModelMapperCommon dataModelMapper;
    //数据建模
    @Autowired
    private DatasourceClient datasourceClient;
    /**
     * Supplies the public key that detailModelSecreMsg returns for the "DB" algorithm.
     */
    @Resource
    ProjectKeyService projectKeyService;
    @Lazy
    @Autowired
    private RuleChainSdkService ruleChainSdkService;
    @Override
    public ModelStructure getModelStructure(String modelId) {
        try {
            // Called on this directly, so the field types in the result are already the Java type
            // names that detail resolved.
            Result result = detail(modelId);
            // Any return code other than "00000", or empty data, yields null instead of a partly
            // filled structure.
            if (!result.getRetCode().equals("00000")||ObjectUtils.isEmpty(result.getData())){
                return null;
            }
            // Serialising to JSON and parsing back converts the returned DataModel into a
            // DataModelVo by matching JSON property names.
            DataModelVo dataModelVo = JSON.parseObject(JSON.toJSONString(result.getData()), DataModelVo.class);
            ModelStructure modelStructure = new ModelStructure();
            // Falls back to the model name when no target table name is set, e.g. reTableName ""
            // with modelName "orders" gives "orders".
            modelStructure.setModelTableName(StringUtils.isEmpty(dataModelVo.getReTableName())?dataModelVo.getModelName(): dataModelVo.getReTableName());
            //数据源id
            modelStructure.setDataSourceId(dataModelVo.getDatasourceId());
            // A model without fields gets an empty column list, never null.
            if(CollectionUtils.isEmpty( dataModelVo.getDataModelFieldList())){
                modelStructure.setModelTableColumns(new ArrayList<>());
                return modelStructure;
            }
            List<ModelStructure.TableColumn> tableColumnList =  dataModelVo.getDataModelFieldList().stream().map(f->{
                ModelStructure.TableColumn tableColumn = new ModelStructure.TableColumn();
                tableColumn.setColumnName(f.getFieldCname());
                // fieldType here is the Java type name written by detail; it is null for any field
                // whose lookup found no mapping.
                tableColumn.setColumnType(f.getFieldType());
                tableColumn.setFieldIsKey(f.getFieldIsKey());
                return tableColumn;
            }).collect(Collectors.toList());
            modelStructure.setModelTableColumns(tableColumnList);
            return modelStructure;
        }catch (Exception e){
            // Any exception thrown by detail or by the JSON conversion is logged with the model id
            // and reported to the caller as null.
            log.error("根据modelId:{} 获取模型结构失败",modelId,e);
           return null;
        }
    }

    @Override
    public Result<DataModel> detail(String dataModelId) {
        DataModel  dataModel  =  dataModelMapper.selectByPrimaryKey(dataModelId);
        List<DataModelFieldVo> dataModelFieldList = new ArrayList<>();
        String modelJson = dataModel.getModelJson();
        // The model JSON is expected to hold its field array under the key "fields"; that value is
        // read back as a string and then parsed into field objects.
        String fieldsJson = MapUtils.getString(JSON.parseObject(modelJson), "fields");
        //根据模型json获取模型字段内容
        dataModelFieldList = JSON.parseArray(fieldsJson,DataModelFieldVo.class);


        //根据类型id和数据源类型获取对应类型值
        RuleGetFieldTypes ruleGetFieldTypes = ruleChainSdkService.getRuleGetFieldTypes(dataModel.getDatasourceId());
        // One lookup context serves every field, so the data-source type and field-type map are
        // fetched once per model; only the type id and the type name change from field to field.
        for(DataModelFieldVo dataModelField:dataModelFieldList){

            //类型id
            if(dataModelField.getSubclassId()!=null) {
                // subclassId takes priority over categoryId; when both are null, the id set for
                // the previous field stays in the shared context.
                ruleGetFieldTypes.setFieldTypeId(dataModelField.getSubclassId());
            }else if(dataModelField.getCategoryId()!=null){
                ruleGetFieldTypes.setFieldTypeId(dataModelField.getCategoryId());
            }
            //字段标准类型
            ruleGetFieldTypes.setTypeFieldName(dataModelField.getFieldType());
            // The lookup tries the data-source type plus type name first and falls back to the
            // type id; see getDatabaseFieldTypeName.
            String databaseFieldTypeName = ruleChainSdkService.getDatabaseFieldTypeName(ruleGetFieldTypes);
            log.info("逻辑引擎-配置信息fieldType:{},databaseFieldTypeName：{}",dataModelField.getFieldType(),databaseFieldTypeName);

            // The standard type is overwritten in place, so the returned model carries Java type
            // names, or null where no mapping was found.
            dataModelField.setFieldType(databaseFieldTypeName);
        }

        dataModel.setDataModelFieldList(dataModelFieldList);
        return Result.success(dataModel);
    }


    /**
     * 功能：获取资源中的保留字
     **/
    @Override
    public Map<String,String> getTemplateColumnMap() {
        // Builds a map from each reserved column name to itself, taken from template columns whose
        // delFlag is 0. No rows give an empty map. Collectors.toMap throws IllegalStateException
        // when two rows share a column name.
        Map<String,String>  data = new HashMap<>();
        TemplateColumn seachbean = new TemplateColumn();
        seachbean.setDelFlag(0);
        List<TemplateColumn> list = templateColumnMapper.select(seachbean);

        data = list.stream()
                .collect(
                        Collectors.toMap(TemplateColumn::getColumnName,TemplateColumn::getColumnName));
        return data;
    }

    /**
     * 功能描述： 根据所需算子字段对应模型id，获取模型中加密字段（secretType为1）
     **/
    @Override
    public RuleModelSecre detailModelSecreMsg(String dataModelId) {
        // Each early exit returns this same empty object, so callers get a non-null result whose
        // fields stay unset unless every step succeeds.
        RuleModelSecre ruleModelSecre = new RuleModelSecre();
        if (StringUtils.isEmpty(dataModelId)){
            return ruleModelSecre;
        }
        //根据模型id获取数据源id
        Result<Model> modelResult = datasourceClient.info(dataModelId);
        // Returns early only when the result reports empty and also carries no data.
        if (modelResult.isEmpty() && modelResult.getData() == null) {
            return ruleModelSecre;
        }
        Model model = modelResult.getData();
        Map<String, String> idNameMap = new HashMap<>();
        if (CollectionUtils.isEmpty(model.getFields())){
            return ruleModelSecre;
        }

        // Keeps only fields with a non-empty Cname and a secretType of exactly "1"; the map goes
        // from Cname to "1", and repeated Cnames collapse into one entry.
        model.getFields().forEach(data->{
            if (StringUtils.isNotEmpty(data.getFieldCname()) && StringUtils.isNotEmpty(data.getSecretType()) && "1".equals(data.getSecretType())){
                idNameMap.put(data.getFieldCname(), data.getSecretType());
            }
        });
        if (CollectionUtils.isEmpty(idNameMap)){
            return ruleModelSecre;
        }
        if (StringUtils.isEmpty(model.getDatasourceId())){
            return ruleModelSecre;
        }
        // A second remote call fetches the data-source record, which supplies the driver class.
        Result<DataSourceInfoVo> result = datasourceClient.detailSourceInfo(model.getDatasourceId());
        if (result.isEmpty() && result.getData() == null) {
            return ruleModelSecre;
        }
        //获取公钥
        ProjectKeyRespVo projectKeyRespVo = projectKeyService.getAlgorithm("DB");
        // The key comes from the project key configuration for algorithm "DB"; with no
        // configuration the method logs and returns the empty object.
        if (projectKeyRespVo==null){
            log.error("获取项目配置密钥为空！");
            return ruleModelSecre;
        }
        // Key, encrypted-field map and driver class are set together, and only after every check
        // above has passed.
        ruleModelSecre.setSecretKey(projectKeyRespVo.getPublicKey());
        ruleModelSecre.setFieldIsEncryption(idNameMap);
        ruleModelSecre.setDriveClass(result.getData().getDriveClass());

        return ruleModelSecre;
    }

    /**
     *  获取获取逻辑引擎获取字段类型方法视图实体类
     *<p>
     */
    @Override
    public RuleGetFieldTypes getRuleGetFieldTypes(String datasourceId) {
        // Builds a lookup context holding only the data-source type and the field-type map; the
        // caller must fill in fieldTypeId and typeFieldName for each field. An empty id or a
        // failed or empty remote result gives a blank context.
        RuleGetFieldTypes ruleGetFieldTypes =new RuleGetFieldTypes();
        if (StringUtils.isEmpty(datasourceId)){
            return ruleGetFieldTypes;
        }
        Result<DataSourceInfoVo> dataSourceInfoVoResult = datasourceClient.detailSourceInfo(datasourceId);
        if (dataSourceInfoVoResult.iError() || dataSourceInfoVoResult.getData()==null) {
            return ruleGetFieldTypes;
        }
        //获取数据源类型
        ruleGetFieldTypes.setTypeFieldDatabase(dataSourceInfoVoResult.getData().getTypeIdDataSource());
        //获取字段类型对应关系
        Map<Long,LcFieldTypeVo> fieldTypes = getFieldTypes();
        // The map is empty, not null, when the remote list call fails.
        ruleGetFieldTypes.setFieldTypesMap(fieldTypes);
        return ruleGetFieldTypes;
    }

    /**
     * 描述：获取字段类型分类数据
     */
    public Map<Long,LcFieldTypeVo> getFieldTypes() {
        //获取字段类型分类 1 表示字段类型 2 表示分类
        LcFieldTypeVo lcFieldTypeVo = new LcFieldTypeVo();
        // Per the comment above, "2" asks for category entries rather than plain field types.
        lcFieldTypeVo.setIsCategory("2");
        Result<List<LcFieldTypeVo>> listResult = datasourceClient.fieldTypesList(lcFieldTypeVo);

        // Keyed by type id; when the remote list repeats an id, the later entry replaces the
        // earlier one.
        Map<Long,LcFieldTypeVo> fieldTypesMap = new HashMap<>();
        if (listResult.iSuccess() && listResult.getData()!=null) {
            List<LcFieldTypeVo> list = listResult.getData();
            list.forEach(item -> {
                fieldTypesMap.put(item.getId(),item);
            });
        }
        return fieldTypesMap;
    }


    /**
     *  根据不同字段类型和不同数据源类型获取不同的java类型
     *<p>
     */
    @Override
    public String getDatabaseFieldTypeName(RuleGetFieldTypes ruleGetFieldTypes) {

        //类型id
        Long fieldTypeId = ruleGetFieldTypes.getFieldTypeId();
        //数据源类型

        String typeFieldDatabase = ruleGetFieldTypes.getTypeFieldDatabase();
        //根据字段类型name，数据源类型id，从基础表中获取对应的java类型
        if(StringUtils.isNotEmpty(typeFieldDatabase)&&StringUtils.isNotEmpty(ruleGetFieldTypes.getTypeFieldName())) {
            // Primary path, taken when both the data-source type and the type name are set: it
            // looks up the base type table by that pair, e.g. type name "VARCHAR" is sent as
            // "varchar".
            LcDataBaseFieldTypeVo lcDataBaseFieldTypeVo = new LcDataBaseFieldTypeVo();

            lcDataBaseFieldTypeVo.setDataSourceTypeId(typeFieldDatabase);
            lcDataBaseFieldTypeVo.setName(ruleGetFieldTypes.getTypeFieldName().toLowerCase());
            Result<LcDataBaseFieldTypeVo> lcDataBaseFieldTypeVoResult = datasourceClient.dataBaseFieldTypeDetail(lcDataBaseFieldTypeVo);
            // A failed lookup logs and returns null. A successful one is read without a null check
            // on its data.
            if (!lcDataBaseFieldTypeVoResult.iSuccess()) {
                log.error("逻辑引擎模型生成资源-获取配置信息有误！lcDataBaseFieldTypeVoResult：{}", lcDataBaseFieldTypeVoResult);
                return null;
            }
            return lcDataBaseFieldTypeVoResult.getData().getJavaObjectType();
        } else {
            // Fallback path, taken when either the data-source type or the type name is empty: it
            // loads the field type by id and searches its linked per-data-source mappings.
            LcFieldTypeVo lcFieldTypeVo = new LcFieldTypeVo();
            lcFieldTypeVo.setId(fieldTypeId);
            //根据id查询字段类型
            Result<LcFieldTypeVo> fieldTypesDetailResult = datasourceClient.fieldTypesDetail(lcFieldTypeVo);
            if (fieldTypesDetailResult.iSuccess() && fieldTypesDetailResult.getData() != null && !CollectionUtils.isEmpty(fieldTypesDetailResult.getData().getAssociatedIdList())) {
                //根据基础表di关联的数据源id，需要和入参数据源id比对获取java类型
                List<LcFieldtypesDatabasefieldtypeVo> associatedIdList = fieldTypesDetailResult.getData().getAssociatedIdList();
                // The first mapping whose data-source type id equals the context's type wins; if
                // none matches the result is null.
                for (LcFieldtypesDatabasefieldtypeVo lcFieldtypesDatabasefieldtype :  associatedIdList) {
                    String dataSourceTypeId = lcFieldtypesDatabasefieldtype.getDataSourceTypeId();
                    if(dataSourceTypeId.equals(typeFieldDatabase)){
                        return lcFieldtypesDatabasefieldtype.getJavaObjectType();
                    }
                }
                return null;
            }else {
                // Reached when the call fails, returns no data or the type has no linked mappings;
                // each case gives null.
                log.error("逻辑引擎模型生成资源-获取配置信息有误！fieldTypesDetailResult：{}",fieldTypesDetailResult);
                return null;
            }

        }
    }

    /**
     *  根据不同字段类型和不同数据源类型获取不同的对象
     *<p>
     */
    @Override
    public LcFieldtypesDatabasefieldtypeVo getDatabaseMsg(RuleGetFieldTypes ruleGetFieldTypes) {
        //类型id
        Long fieldTypeId = ruleGetFieldTypes.getFieldTypeId();
        //数据源类型

        String typeFieldDatabase = ruleGetFieldTypes.getTypeFieldDatabase();
            // Does the same id-based search as the fallback path of getDatabaseFieldTypeName but
            // returns the whole matching mapping, and it has no lookup by type name.
            LcFieldTypeVo lcFieldTypeVo = new LcFieldTypeVo();
            lcFieldTypeVo.setId(fieldTypeId);
            Result<LcFieldTypeVo> fieldTypesDetailResult = datasourceClient.fieldTypesDetail(lcFieldTypeVo);
            if (fieldTypesDetailResult.iSuccess() && fieldTypesDetailResult.getData() != null && !CollectionUtils.isEmpty(fieldTypesDetailResult.getData().getAssociatedIdList())) {
                //根据基础表di关联的数据源id，需要和入参数据源id比对获取java类型
                List<LcFieldtypesDatabasefieldtypeVo> associatedIdList = fieldTypesDetailResult.getData().getAssociatedIdList();
                for (LcFieldtypesDatabasefieldtypeVo lcFieldtypesDatabasefieldtype :  associatedIdList) {
                    String dataSourceTypeId = lcFieldtypesDatabasefieldtype.getDataSourceTypeId();
                    // Compared with equals on each entry's own id, so the first entry whose
                    // data-source type id matches the context's type is returned.
                    if(dataSourceTypeId.equals(typeFieldDatabase)){
                        return lcFieldtypesDatabasefieldtype;
                    }
                }
                return null;
            }else {
                // A failed call, missing data or an empty mapping list all give null.
                log.error("逻辑引擎模型生成资源--获取配置信息有误！fieldTypesDetailResult：{}",fieldTypesDetailResult);
                return null;
            }

    }
}
