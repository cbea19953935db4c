/*
 * Runs as the LiteFlow node "insertTemplate". It reads a map from the configured entity source and
 * keeps the entries whose keys match the model's camel-cased column names. It then builds one
 * INSERT statement for the model table: the key column and the fixed system columns get values
 * generated here, and the other matched columns take map values, with strings possibly wrapped by
 * encryption(). The statement runs through a mapper chosen by data source, and the generated UUID
 * is written to the receive variable.
 */
package com.fenrolor.adsp.logic.logic.component.base_plugin;

import com.fenrolor.adsp.common.common.data.LoginUser;
import com.fenrolor.adsp.common.constants.ConstantsCommon;
import com.fenrolor.adsp.common.utils.RequestUtils;
import com.fenrolor.adsp.logic.logic.attribute.BzRuleException;
import com.fenrolor.adsp.logic.logic.attribute.InsertTemplateAttriBute;
import com.fenrolor.adsp.logic.logic.attribute.ModelTableColumn;
import com.fenrolor.adsp.logic.logic.attribute.util.RuleTableUtil;
import com.fenrolor.adsp.ability.data.common.config.MyMapperConfig;
import com.fenrolor.adsp.logic.logic.entity.RuleModelSecre;
import com.fenrolor.adsp.logic.logic.mapper.MySQLDBMapperCommon;
import com.fenrolor.adsp.logic.logic.service.RuleChainSdkService;
import com.fenrolor.adsp.logic.logic.source.InitParamToExecute;
import com.fenrolor.adsp.logic.logic.source.SourceUtils;
import com.fenrolor.adsp.logic.logic.source.entity.VariateArray;
import com.fenrolor.adsp.ability.data.common.util.MapperDialectBeanUtils;
import com.fenrolor.common.util.DateUtil;
import com.fenrolor.common.util.StringUtil;
import com.yomahub.liteflow.annotation.LiteflowComponent;
import com.yomahub.liteflow.core.NodeComponent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * 插入模板组件
 */
@LiteflowComponent(value = "insertTemplate")
@Slf4j
public class InsertTemplateCmp extends NodeComponent {

    /**
     * Supplies the model's encryption settings; encryption() queries it again for every string
     * column value.
     */
    @Resource
    private RuleChainSdkService ruleChainSdkService;

    @Override
    public void process() throws Exception {
        // Node configuration: data source and model ids, target table, source and receive variable
        // names, and the model's column list.
        InsertTemplateAttriBute insertTemplateAttriBute = this.getCmpData(InsertTemplateAttriBute.class);
        String dataSourceId = insertTemplateAttriBute.getDataSourceId();
        String dataModelId = insertTemplateAttriBute.getDataModelId();
        // The combined key is passed to the mapper at insert time, while dataSourceId alone
        // selects the mapper bean and drives the PostgreSQL checks.
        String dataSourceKey = SourceUtils.dataSourceKey(dataSourceId, dataModelId);
        String modelTableName = insertTemplateAttriBute.getModelTableName();
        // 旧字段名为空时读取新字段名
        String entitySource = insertTemplateAttriBute.getEntitySouce();
        if(StringUtil.isBlank(entitySource)){
            entitySource = insertTemplateAttriBute.getEntitySource();
        }
        List<ModelTableColumn> modelTableColumns = insertTemplateAttriBute.getModelTableColumns();
        // 旧字段名为空时读取新字段名
        String receiveSource = insertTemplateAttriBute.getReceiveSouce();
        if(StringUtil.isBlank(receiveSource)){
            receiveSource = insertTemplateAttriBute.getReceiveSource();
        }
        // An empty column list ends the node with nothing inserted and the receive variable left
        // unwritten.
        if(modelTableColumns.isEmpty()){
            log.error("modelTableColumns数据为空");
            return;
        }
        // 获取上下文执行对象
        InitParamToExecute initParamToExecute = this.getContextBean(InitParamToExecute.class);
        // 获取迭代组件执行序号
        Integer loopIndex = this.getLoopIndex();
        // 获取当前迭代对象
        Object currLoopObj = this.getCurrLoopObj();

        /*
            对象Column表的列名转为驼峰
         */
        List<ModelTableColumn> camelCaseModelTableColumns = modelTableColumns.stream().map(modelTableColumn -> {
            // The copy keeps only the converted name and the type; the matching below compares map
            // keys against these names, while modelTableColumns keeps the database names.
            ModelTableColumn newTableColumn = new ModelTableColumn();
            newTableColumn.setColumnName(RuleTableUtil.toCamelCase(modelTableColumn.getColumnName()));
            newTableColumn.setColumnType(modelTableColumn.getColumnType());
            return newTableColumn;
        }).collect(Collectors.toList());

        // 从源中获取值
        Object sourceValue = SourceUtils.getSourceValue(initParamToExecute, entitySource, loopIndex, currLoopObj);


        // The source value must be a Map keyed by field name; any other non-null type throws
        // ClassCastException here.
        Map<String, Object> map = (Map<String, Object>) sourceValue;
        List<String> fileds = new ArrayList<>();
        List<ModelTableColumn> modelTableColumnList = new ArrayList<>();
        // A null source value skips the insert and leaves the receive variable unwritten.
        if(map != null){
            // 输出 Map 内容
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                log.info("Key: {}, Value: {}", key, value);
                // Each entry becomes a column with the raw key and value; the type is filled in
                // later from the model list.
                ModelTableColumn column = new ModelTableColumn();
                column.setColumnName(key);
                column.setColumnValue(value);
                modelTableColumnList.add(column);
            }
            // Keeps the entries whose key equals a camel-cased model name and maps each back to
            // the original column name and type. For example, if toCamelCase turns user_name into
            // userName, map key userName yields column user_name with its value. Keys with no
            // model column are dropped.
            List<ModelTableColumn> intersection = modelTableColumnList.stream()
                    .filter(modelTableColumn -> camelCaseModelTableColumns.stream()
                            .anyMatch(camelCase -> camelCase.getColumnName().equals(modelTableColumn.getColumnName())))
                    .map(intersect -> {
                        ModelTableColumn newTableColumn = new ModelTableColumn();
                        newTableColumn.setColumnName(RuleTableUtil.findOriginalName(modelTableColumns, intersect.getColumnName()));
                        newTableColumn.setColumnType(RuleTableUtil.findColumnType(modelTableColumns, intersect.getColumnName()));
                        newTableColumn.setColumnValue(intersect.getColumnValue());
                        return newTableColumn;
                    }).collect(Collectors.toList());
            Logger wslog = LoggerFactory.getLogger("WS-LOG");
            wslog.info("新增数据插件：输出对某一个数据模型，新增某数据操作。");
            wslog.info("新增数据插件：对{}，新增{}（{}）数据操作",modelTableName,receiveSource,intersection);
            // Each builder gets one entry plus a trailing comma per column, and the last comma is
            // trimmed afterwards.
            String columns = "";
            String data = "";
            StringBuilder columnsSb = new StringBuilder();
            StringBuilder dataSb = new StringBuilder();
            // id数据 uuid
            String uuid = StringUtil.getUUID() ;
            /*
                获取表主键的列名
             */
            String id = "id";
            // A later flagged column overwrites an earlier one; with no flagged column the key
            // name stays "id".
            for (ModelTableColumn modelTableColumn : modelTableColumns) {
                if (modelTableColumn != null && modelTableColumn.getFieldIsKey() == ConstantsCommon.STATUS_1) {
                    id = modelTableColumn.getColumnName();
                }
            }
            // Effectively final copy so the lambdas below can read it.
            String finalId = id;
            // 填充主键及系统字段的值
            modelTableColumns.forEach(modelTableColumn -> {
                // Runs once per model column, in model order, re-reading the user and the time
                // each time. Only the key column and the nine system names add anything.
                LoginUser loginUser = RequestUtils.currentUser();
                String createBy = loginUser.getUserName();
                String createUserId = loginUser.getUserId();
                String updateBy = loginUser.getUserName();
                String updateUserId = loginUser.getUserId();
                String createTime = DateUtil.getNowString();
                String updateTime = createTime;
                Integer delFlag = 0;
                String orgId = loginUser.getOrgId();
                // The key column gets the generated UUID. Names are backtick-quoted and become
                // double quotes later on PostgreSQL.
                if(modelTableColumn.getColumnName().equals(finalId)){
                    columnsSb.append("`"+finalId+"`,");
                    dataSb.append("'" + uuid + "',");
                }else if(modelTableColumn.getColumnName().equals("create_by")){
                    columnsSb.append("`create_by`,");
                    dataSb.append("'" + createBy + "',");
                }else if(modelTableColumn.getColumnName().equals("create_user_id")){
                    columnsSb.append("`create_user_id`,");
                    dataSb.append("'" + createUserId + "',");
                }else if(modelTableColumn.getColumnName().equals("update_by")){
                    columnsSb.append("`update_by`,");
                    dataSb.append("'" + updateBy + "',");
                }else if(modelTableColumn.getColumnName().equals("update_user_id")){
                    columnsSb.append("`update_user_id`,");
                    dataSb.append("'" + updateUserId + "',");
                }else if(modelTableColumn.getColumnName().equals("create_time")){
                    columnsSb.append("`create_time`,");
                    dataSb.append("'" + createTime + "',");
                }else if(modelTableColumn.getColumnName().equals("update_time")){
                    columnsSb.append("`update_time`,");
                    dataSb.append("'" + updateTime + "',");
                }else if(modelTableColumn.getColumnName().equals("del_flag")){
                    columnsSb.append("`del_flag`,");
                    // Written unquoted as the number 0.
                    dataSb.append(delFlag + ",");
                }else if(modelTableColumn.getColumnName().equals("org_id")){
                    columnsSb.append("`org_id`,");
                    dataSb.append("'" + orgId + "',");
                }else if(modelTableColumn.getColumnName().equals("project_id")) {
                    columnsSb.append("`project_id`,");
                    String projectId = loginUser.getProjectId();
                    // A missing project id becomes SQL NULL rather than quoted text.
                    if (projectId == null) {
                        dataSb.append("null,");
                    } else {
                        dataSb.append("'" + projectId + "',");
                    }
                }
            });
            // the values are escaped with backslashes (transSqlKeyWord), which PostgreSQL reads in the E'' form
            boolean postgresql = MyMapperConfig.isPostgresqlDB(insertTemplateAttriBute.getDataSourceId());
            // These names were written by the loop above, so they are skipped below; a system
            // column added there must also be added here, or it would appear twice.
            List<String> systemColumns = Arrays.asList("create_by", "create_user_id", "update_by", "update_user_id", "create_time", "update_time", "del_flag", "org_id", "project_id");
            // Column names and values are appended together, so positions in both lists stay
            // aligned; these names are not quoted.
            intersection.forEach(modelTableColumn -> {
                if(modelTableColumn.getColumnName().equals(finalId) || systemColumns.contains(modelTableColumn.getColumnName())){
                    return;
                }
                columnsSb.append(modelTableColumn.getColumnName()+",");
                if(modelTableColumn.getColumnValue() instanceof String){
                    // If encryption() returns the escaped value unchanged, no rule applied and it
                    // is quoted as a literal. Otherwise the returned SQL expression goes in
                    // unquoted.
                    String value1 = MysqlDBCmp.transSqlKeyWord((String) modelTableColumn.getColumnValue());
                    String encryption = encryption(dataModelId,value1, modelTableColumn.getColumnName());
                    if(encryption.equals(value1)){
                        dataSb.append((postgresql ? "E'" : "'") + encryption + "',");
                    }else{
                        dataSb.append(" " + encryption + " ,");
                    }
                }else if(modelTableColumn.getColumnValue() instanceof Date){
                    // Formatted to whole seconds; milliseconds are dropped.
                    dataSb.append("'" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) modelTableColumn.getColumnValue()) + "',");
                }else if("byte[]".equals(modelTableColumn.getColumnType()) && modelTableColumn.getColumnValue() != null){
                    VariateArray value = (VariateArray) modelTableColumn.getColumnValue();
                    byte[] byteArray = variateArrayToByteArray(value);
                    // Hex text, e.g. bytes 1 and 255 give 01ff, inside decode(...,'hex') on
                    // PostgreSQL or as a 0x literal otherwise.
                    dataSb.append((postgresql ? "decode('" + Hex.encodeHexString(byteArray) + "','hex')" : "0x" + Hex.encodeHexString(byteArray)) + ",");
                }else{
                    // Other values, including a null in a byte[] column, go in unquoted via
                    // concatenation, so null becomes the word null.
                    dataSb.append(modelTableColumn.getColumnValue() + ",");
                }
            });
            columns = columnsSb.toString();
            // Trims the trailing comma; if no column was appended, substring(0,-1) throws
            // StringIndexOutOfBoundsException.
            columns = columns.substring(0,columns.length()-1);
            data = dataSb.toString();
            data = data.substring(0,data.length()-1);
            if (fileds.size() > 0) {
                columns = columns + "," + String.join(",", fileds);
            }
            //兼容pgsql数据库，pgsql不识别 ` ，需要转成 "
            if(MyMapperConfig.isPostgresqlDB(insertTemplateAttriBute.getDataSourceId())){
                // Only the column list is rewritten; the values string stays as built.
                columns = columns.replaceAll("`","\"");
            }

            // sql语句
            String sql = "insert into "+modelTableName+"("+ columns +") values ("+ data +")";
            log.info("逻辑引擎新增插件sql：insert into {}({})",modelTableName,columns);
            // 执行sql的插入
            String trimSQL = sql.trim();
            try {
                // The mapper bean is looked up by data source id, then given the combined key, the
                // statement and an empty parameter map.
                MySQLDBMapperCommon mySQLDBMapper = (MySQLDBMapperCommon) MapperDialectBeanUtils.getDynamicMapperDialectBean(insertTemplateAttriBute.getDataSourceId(), "MySQLDBMapper");
                mySQLDBMapper.insert(dataSourceKey,trimSQL,new HashMap<>());
            }catch (Exception exception){
                log.error("插入数据失败,{}", ExceptionUtils.getStackTrace(exception));
                // Any failure is logged and rethrown as BzRuleException, so the receive variable
                // is not set.
                throw new BzRuleException("插入数据失败");
            }
            // 组件设置值
            SourceUtils.setSourceValue(initParamToExecute, receiveSource, uuid, loopIndex, currLoopObj);
        }else {
            log.info("没有拿到值数据");
        }
    }

    /**
     * 按模型加密配置生成字段的加密SQL表达式，无需加密时返回原值
     */
    public String encryption(String dataModelId,String fieldValue,String fieldName){
        // Loads the settings on every call. The value comes back unchanged if the key, driver
        // class or field map is empty, or if fieldName is not a key of that map; the map's values
        // are never read.
        log.info("逻辑引擎新增插件-dataModelId：{}，fieldName：{}，",dataModelId,fieldName);
        RuleModelSecre ruleModelSecre = ruleChainSdkService.detailModelSecreMsg(dataModelId);
        log.info("逻辑引擎新增插件-获取模型加密信息及字段是否加密信息 fieldIsEncryption：{}",ruleModelSecre.getFieldIsEncryption());
        if(StringUtils.isEmpty(ruleModelSecre.getSecretKey()) || StringUtils.isEmpty(ruleModelSecre.getDriveClass()) || CollectionUtils.isEmpty(ruleModelSecre.getFieldIsEncryption())){
            return fieldValue;
        }
        //循环处理字段加密规则
        for (Map.Entry<String, String> item : ruleModelSecre.getFieldIsEncryption().entrySet()) {
            String key = item.getKey();
            // The expression is chosen by a substring match on the driver class name; a driver
            // matching none of the three leaves the value unchanged, which the caller then quotes
            // as plain text.
            if(key.equals(fieldName)){
                String driveClass = ruleModelSecre.getDriveClass();
                if((driveClass.contains("com.mysql.jdbc.Driver") || driveClass.contains("com.mysql.cj.jdbc.Driver"))){
                    fieldValue = " TO_BASE64(AES_ENCRYPT('"+fieldValue+"', '"+ruleModelSecre.getSecretKey()+"'))";
                }else if(driveClass.contains("org.postgresql.Driver")){
                    fieldValue = " encode( encrypt ( convert_to( E'"+fieldValue+"', 'UTF8' ), '"+ruleModelSecre.getSecretKey()+"', 'aes-ecb' ), 'base64' ) ";
                }else if(driveClass.contains("com.huawei.gaussdb.jdbc.Driver")){
                    fieldValue = " gs_encrypt( '"+fieldValue+"', '"+ruleModelSecre.getSecretKey()+"', 'aes128' ) ";
                }
                return fieldValue;
            }
        }
        return fieldValue;
    }

    /**
     * Each element goes through Number.byteValue, which keeps the low 8 bits: 255 becomes -1 and
     * 256 becomes 0. A null or non-number element throws IllegalArgumentException.
     */
    private byte[] variateArrayToByteArray(VariateArray value) {
        byte[] byteArray = new byte[value.size()];
        for (int i = 0; i < value.size(); i++) {
            Object element = value.get(i);
            if (element instanceof Number) {
                byteArray[i] = ((Number) element).byteValue();
            } else {
                throw new IllegalArgumentException("Element is not a number: " + element);
            }
        }
        return byteArray;
    }

}
