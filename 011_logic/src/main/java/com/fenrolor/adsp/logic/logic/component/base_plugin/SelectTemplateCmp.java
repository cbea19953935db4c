/*
 * Runs a single-row lookup by primary key as a LiteFlow node. process reads this node's
 * SelectTemplateAttriBute and matches the configured table columns against the field pool that
 * InitParamToExecute holds for the receive source. It then selects those columns from the model
 * table, and decrypt swaps each encrypted column for a database-specific decryption expression.
 * The row comes back through the dynamic mapper for the data source, its values are turned into
 * strings inside the same pool map, and the map is written back as JSON to the receive source.
 */
package com.fenrolor.adsp.logic.logic.component.base_plugin;

import com.fenrolor.adsp.common.constants.ConstantsCommon;
import com.fenrolor.adsp.common.utils.JSONUtil;
import com.fenrolor.adsp.logic.logic.attribute.ModelTableColumn;
import com.fenrolor.adsp.logic.logic.attribute.SelectTemplateAttriBute;
import com.fenrolor.adsp.logic.logic.attribute.util.RuleTableUtil;
import com.fenrolor.adsp.ability.data.common.config.MyMapperConfig;
import com.fenrolor.adsp.logic.logic.entity.RuleModelSecre;
import com.fenrolor.adsp.logic.logic.mapper.MySQLDBMapperCommon;
import com.fenrolor.adsp.logic.logic.service.RuleChainSdkService;
import com.fenrolor.adsp.logic.logic.source.InitParamToExecute;
import com.fenrolor.adsp.logic.logic.source.SourceUtils;
import com.fenrolor.adsp.logic.logic.source.entity.VariateArray;
import com.fenrolor.adsp.ability.data.common.util.MapperDialectBeanUtils;
import com.yomahub.liteflow.annotation.LiteflowComponent;
import com.yomahub.liteflow.core.NodeComponent;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * 选择执行主键数据查询组件
 */
@Slf4j
@LiteflowComponent("selectByPrimaryTemplate")
public class SelectTemplateCmp extends NodeComponent {

    /**
     * Used only by decrypt, which process calls once per matched column, so each matched column
     * triggers its own model-secret lookup.
     */
    @Resource
    private RuleChainSdkService ruleChainSdkService;

    @Override
    public void process() throws Exception {
        SelectTemplateAttriBute selectTemplateAttriBute = this.getCmpData(SelectTemplateAttriBute.class);

        //执行sql条件的id来源
        String idSouce = selectTemplateAttriBute.getIdSouce();
        //接收值来源
        String receiveSource = selectTemplateAttriBute.getReceiveSource();
        //定义数据表字段和字段类型的列表
        List<ModelTableColumn> modelTableColumns = selectTemplateAttriBute.getModelTableColumns();

        //获取选择的数据源的ID
        String dataSourceId = selectTemplateAttriBute.getDataSourceId();
        //获取选择的数据源的模型表名
        String modelTableName = selectTemplateAttriBute.getModelTableName();


        //判断主键ID，并获取主键id
        if (idSouce.isEmpty()){
            // Returning here skips the final setSourceValue call, so the receive source keeps
            // whatever it held before this node ran.
            log.error("主键查询---主键ID为空！");//主键id为空
            return;
        }

        //数据表字段和索引数据为空时，输入错误信息，并返回组件
        if (modelTableColumns.isEmpty()){
            log.error("主键查询---modelTableColumns数据为空");
            return;
        }

        // Supplies the pool of field-code-to-type maps keyed by source path, and is also the
        // target of the final write.
        InitParamToExecute initParamToExecute = (InitParamToExecute) this.getContextBean(InitParamToExecute.class);

        //查询标记，需要从根据循环下标几何取值数据
        Integer loopIndex = this.getLoopIndex();
        // Both loop values are passed unchanged to SourceUtils.setSourceValue at the end, so the
        // write can follow the current iteration.
        Object currLoopObj = this.getCurrLoopObj();

        //将modelTableColumns中每个字段的名字转换为驼峰命名形式并重新封装
        List<ModelTableColumn> camelCaseModelTableColumns = modelTableColumns.stream()
                .map(column -> {
                    ModelTableColumn newColumn = new ModelTableColumn();
                    // These camelCase copies are used only to match pool keys: a column named
                    // user_name is compared as userName.
                    newColumn.setColumnName(RuleTableUtil.toCamelCase(column.getColumnName()));
                    newColumn.setColumnType(column.getColumnType());
                    return newColumn;
                })
                .collect(Collectors.toList());

        //根据接收数据的来源设置的接收数据,取效果值
        String sourcePath = SourceUtils.convertSourcePath(receiveSource);

        //从上下文中获取数据模型下的所有的属性字段代码值—字段类型
        Map<String, String> map = (Map) initParamToExecute.getSourceDataTypePool().get(sourcePath);

        if(null == map){

            // A missing pool entry stops the chain with an exception, while the two earlier checks
            // only log and return.
            throw new RuntimeException("选择资源数据为空！");
        }

        //查询结果的字段
        List fileds = new ArrayList();
        //查询结果值
        List values = new ArrayList<>();

        //定义数据表字段的列表，并且是key : value 的形式
        List<ModelTableColumn> modelTableColumnList = new ArrayList<>();

        // 判断map是否为空
        if (map != null) {
            //遍历map赋值处理结果
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                log.info("Key: {}, Value: {}", key, value);

                ModelTableColumn column = new ModelTableColumn();
                column.setColumnName(key);
                // At this point the value is the field type string taken from the pool, not a data
                // value.
                column.setColumnValue(value);
                modelTableColumnList.add(column);
            }
        } else {
            log.info("没有拿到值数据");
            return;
        }

        // 获取两者的交集部分，此时得到的结果是以驼峰形式的显示的
        List<ModelTableColumn> intersection = modelTableColumnList.stream()
                .filter(column1 -> camelCaseModelTableColumns.stream()
                        .anyMatch(camelCaseColumn -> camelCaseColumn.getColumnName().equals(column1.getColumnName())))
                //自减少驼峰转换处理，重构新的返回实体
                .map(column -> {
                    ModelTableColumn newColumn = new ModelTableColumn();
                    // The match is renamed through RuleTableUtil.findOriginalName so the SQL
                    // refers to the configured column name, not the camelCase pool key.
                    newColumn.setColumnName(RuleTableUtil.findOriginalName(modelTableColumns,column.getColumnName()));
                    newColumn.setColumnValue(column.getColumnValue());
                    return newColumn;
                })
                .collect(Collectors.toList());


        //处理查询条件的字段，并拼接成查询字段
        intersection.forEach(modelTableColumn -> {

            //modelTableColumn.getColumnName()属性字段代码，取出字段代码
            //返回的内容，有可能是带有解密的内容信息，也是原字段，组合而成的
            String value = decrypt(selectTemplateAttriBute.getDataModelId(), modelTableColumn.getColumnName());

            // decrypt returns the bare column name when no encryption applies. The MySQL
            // expression contains AES_DECRYPT, and both the PostgreSQL decrypt and the gs_decrypt
            // expressions contain decrypt, so those columns are selected as expressions. The alias
            // is always camelCase so result keys line up with pool keys, e.g. `user_name` as
            // 'userName'.
            if (StringUtils.isNotEmpty(value) && (value.contains("decrypt") || value.contains("AES_DECRYPT"))){

                fileds.add(" " + value + "  as '" + RuleTableUtil.toCamelCase(modelTableColumn.getColumnName()) + "'");
            }else {
                fileds.add("`" + modelTableColumn.getColumnName() + "` as '" + RuleTableUtil.toCamelCase(modelTableColumn.getColumnName()) + "'");
            }

            values.add(modelTableColumn.getColumnValue());

        });

        String id = "";

        //判断主键id是否来自于输入
        if(selectTemplateAttriBute.getInputFlag()){

            // With the input flag set, idSouce is the key value itself; otherwise it names a
            // context source whose value is read.
            id = idSouce;
        }else {

            //从上下文中取id的值
            Object sourceValue = SourceUtils.getSourceValue(idSouce, this);

            id = sourceValue.toString();

        }

        String data = String.join(",", fileds);

        //保证pgsql数据库，不出错
        if (MyMapperConfig.isPostgresqlDB(selectTemplateAttriBute.getDataSourceId())) {

            // On PostgreSQL every backtick and single quote becomes a double quote, which quotes
            // identifiers and aliases. This also hits the string literals inside decrypt
            // expressions, and the replacements below put those back.
            data = data.replaceAll("`", "\"");
            data = data.replaceAll("'", "\"");

            if (data.contains("convert_from") && data.contains("convert_to")) {

                // The pgcrypto literals are restored one by one: "base64", the key opening
                // convert_to, and the closing 'UTF8'/'aes-ecb' tail.
                data = data.replaceAll("\"base64\"", "'base64'");
                data = data.replaceAll("convert_to\\( \"", "convert_to( '");
                data = data.replaceAll("\", \"UTF8\"\\), \"aes-ecb\"\\), \"UTF8\"\\)", "', 'UTF8'), 'aes-ecb'), 'UTF8')");
                // decrypt marks a literal as '|...'|. After the quote swap this reads "|...\"|,
                // and replacing each "| with a quote gives '...', e.g. '|aes128'| to "|aes128"| to
                // 'aes128'.
                data = data.replaceAll("\"\\|", "'");

            }else if (data.contains("gs_decrypt") && data.contains("aes128")){

                data = data.replaceAll("\"\\|", "'");
            }
        }


        //调用执行sql，并返回结果
        String idMsg = "id";//设置默认id

        //查找主键的字段
        for (ModelTableColumn column: modelTableColumns) {

            // When several columns are flagged as key, the last one wins. With none flagged, the
            // column id is used.
            if(column != null && column.getFieldIsKey() == ConstantsCommon.STATUS_1){

                idMsg = column.getColumnName();
            }
        }

        //转义主键值中的引号，避免拼接进sql后改变语句
        String safeId = id;
        if (!MyMapperConfig.isPostgresqlDB(selectTemplateAttriBute.getDataSourceId())) {
            // Backslashes are doubled only for non-PostgreSQL sources, while single quotes are
            // doubled for all of them. For example O'Brien is embedded as 'O''Brien'.
            safeId = safeId.replace("\\", "\\\\");
        }
        safeId = safeId.replace("'", "''");

        // The table name, the selected expressions and the key column name are concatenated as
        // they are; only the key value passes through the escaping above.
        String sql = "select " + data + " from " + modelTableName + " where " + idMsg + " = '" + safeId + "'";

        // Only the table and key column are logged, so the key value and any decryption key in the
        // select list stay out of this log.
        log.info("逻辑引擎详情插件sql：from {} where {}", modelTableName, idMsg);

        String trimSQL = sql.trim();

        // 1、数据源获取
        MySQLDBMapperCommon mySQLDBMapper = (MySQLDBMapperCommon) MapperDialectBeanUtils.getDynamicMapperDialectBean(selectTemplateAttriBute.getDataSourceId(), "MySQLDBMapper");

        //2、获取当前运行的流程数据动态源key值
        String dataSourceKey = SourceUtils.dataSourceKey(dataSourceId,selectTemplateAttriBute.getDataModelId());

        // 3、根据动态源的key，调取查询接口，执行动态查询接口需求
        VariateArray<Map<String, Object>> dataList = mySQLDBMapper.select(dataSourceKey, trimSQL, new HashMap<>());

        //查询结果为空时直接返回
        if (null == dataList){

            // A null result leaves the pool map and the receive source unchanged. An empty list
            // goes on and clears every field.
            return;
        }

        //现将原始元素，从原来map填充进去的值，再重新清空，用于result结果重新填充值
        map.forEach( (keyMap, valueMap) -> {

            // Replacing the values of existing keys during forEach changes no structure, so the
            // map accepts it. Every field ends up null unless a returned row supplies it.
            map.put(keyMap,null);
        });

        // 创建格式化器
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

        //遍历结果
        dataList.forEach( data1 -> {

            if (!data1.isEmpty()){

                data1.forEach((key,value) -> {

                    //封装result中，并且也非空
                    if (map.containsKey(key) && null != value){

                        Object valueMsg = value;

                        if (valueMsg instanceof Timestamp) {
                            Timestamp va = (Timestamp) valueMsg;
                            LocalDateTime dateTime = va.toLocalDateTime();
                            // The pattern keeps whole seconds, so any fractional part of the
                            // timestamp is dropped.
                            valueMsg = dateTime.format(formatter);

                        } else if (valueMsg instanceof Double) {

                            // Going through toString and BigDecimal avoids scientific notation:
                            // 1.0E7 becomes "10000000".
                            BigDecimal bigDecimalValue = new BigDecimal(valueMsg.toString());
                            valueMsg = bigDecimalValue.toPlainString();

                        } else if (valueMsg instanceof Float) {

                            BigDecimal bigDecimalValues = new BigDecimal(valueMsg.toString());
                            valueMsg = bigDecimalValues.toPlainString();

                        } else if (valueMsg instanceof byte[]) {

                            byte[] byteArray = (byte[]) valueMsg; // 已经是byte[]类型，直接使用
                            // A byte array becomes its element list without spaces, e.g. [1,-2,3].
                            valueMsg = Arrays.toString(byteArray).replace(" ", "");
                        }

                        // The pool map is changed in place, so from here on its values hold data
                        // strings instead of field types.
                        map.put(key,valueMsg.toString());

                    }


                });

            }

        });

        //记录日志审计
        org.slf4j.Logger wslog = LoggerFactory.getLogger("WS-LOG");

        wslog.info("主键查询插件：输出对某一数据模型,根据某一主键查询操作。");
        //打印结果
        wslog.info("主键查询插件:根据{}查询操作，查询结果是：{}", id, JSONUtil.toJson(map));


        // The whole map, including null fields, is stored as one JSON string under the receive
        // source.
        SourceUtils.setSourceValue(initParamToExecute, receiveSource, JSONUtil.toJson(map), loopIndex, currLoopObj);


    }


    /**
     * Splits on underscores, lowercases the first segment and capitalizes the first letter of each
     * later one: USER_NAME becomes userName. Consecutive underscores leave an empty segment, and
     * charAt(0) then throws. Trailing underscores are dropped by split.
     */
    public static String toCamelCase(String input) {

        if (input == null || input.isEmpty()) {

            return input;
        }

        String[] words = input.split("_");

        StringBuilder camelCaseString = new StringBuilder(words[0].toLowerCase());

        for (int i = 1; i < words.length; i++) {

            String word = words[i];

            camelCaseString.append(Character.toUpperCase(word.charAt(0)))
                    .append(word.substring(1).toLowerCase());
        }

        return camelCaseString.toString();
    }

    /**
     * 实体字段加解密处理
     * @param dataModelId
     * @param fieldValue
     * @return
     */
    public String decrypt(String dataModelId,String fieldValue){

        log.info("逻辑引擎新增插件-dataModelId：{}，fieldValue：{}，fieldName：{}，",dataModelId,fieldValue);
        //根据模型Id，获取加密密钥和字段是否勾选加密集合信息
        RuleModelSecre ruleModelSecre = ruleChainSdkService.detailModelSecreMsg(dataModelId);
        log.info("逻辑引擎新增插件-获取模型加密信息及字段是否加密信息 fieldIsEncryption：{}",ruleModelSecre.getFieldIsEncryption());

        // If the secret key, the driver class or the encryption map is missing, the column name
        // comes back unchanged and is selected as a plain column.
        if(StringUtils.isEmpty(ruleModelSecre.getSecretKey()) || StringUtils.isEmpty(ruleModelSecre.getDriveClass()) || CollectionUtils.isEmpty(ruleModelSecre.getFieldIsEncryption())){

            return fieldValue;
        }

        Map<String, String> fieldIsEncryption = ruleModelSecre.getFieldIsEncryption();
        for (Map.Entry<String, String> entry : fieldIsEncryption.entrySet()) {
            String key = entry.getKey();//字段代码

            // Only the map's keys are compared; the mapped value is not read, so any listed field
            // is treated as encrypted.
            if(key.equals(fieldValue)){
                //mysql加密字段存入数据库,拼接一次解密返回值是varchar类型，注意字段类型是否匹配
                String driveClass = ruleModelSecre.getDriveClass();
                // The driver is matched by substring. The CASE decrypts only values that look like
                // Base64 and returns all others as stored.
                if((driveClass.contains("com.mysql.jdbc.Driver") || driveClass.contains("com.mysql.cj.jdbc.Driver"))){
                    fieldValue = " CASE WHEN "+ fieldValue +" REGEXP '^[A-Za-z0-9+/]+={0,2}$' THEN " +
                            "  CONVERT(AES_DECRYPT(FROM_BASE64("+ fieldValue +"), '"+ ruleModelSecre.getSecretKey()+"') USING utf8) " +
                            "  ELSE "+fieldValue + " " +
                            " END ";
                }else if(driveClass.contains("org.postgresql.Driver")){
                    //pg数据库的解密
                    fieldValue = " CASE WHEN "+ fieldValue +" ~ '|^[A-Za-z0-9+/]+={0,2}$'| THEN " +
                            " convert_from(decrypt(decode("+ fieldValue +", 'base64'), convert_to( '"+ ruleModelSecre.getSecretKey()+"', 'UTF8'), 'aes-ecb'), 'UTF8') " +
                            " ELSE "+fieldValue + " " +
                            " END ";
                }else if(driveClass.contains("com.huawei.gaussdb.jdbc.Driver")){
                    //高斯数据库解密
                    fieldValue = " CASE WHEN "+ fieldValue +" ~ '|^[A-Za-z0-9+/]+={0,2}$'| THEN gs_decrypt( "+ fieldValue +", '|"
                            +ruleModelSecre.getSecretKey()+"'|, '|aes128'|" +
                            " ) ELSE "+fieldValue + " " +
                            " END ";
                }

            }
        }

      // For any other driver class the name comes back unchanged even if the field is listed.
      return fieldValue;
    }

}
