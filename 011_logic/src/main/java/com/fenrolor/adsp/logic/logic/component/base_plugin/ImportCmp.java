/*
 * Imports a spreadsheet into a model's table as one step of a rule chain, returning total, success
 * and error counts. The entry step reads the plugin's settings, fetches the model structure and
 * takes the uploaded file from the shared execution context. The rows are parsed, capped at a
 * maximum, and turned into optional delete SQL, batched INSERT statements and per-row UPDATE
 * statements. Mapped values can be converted through a dictionary service or a lookup query first.
 * The statements then run against the model's data source, inside one transaction unless errors
 * are allowed to continue.
 */
package com.fenrolor.adsp.logic.logic.component.base_plugin;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.fenrolor.adsp.common.common.Result;
import com.fenrolor.adsp.common.common.data.LoginUser;
import com.fenrolor.adsp.common.exception.BusinessException;
import com.fenrolor.adsp.common.utils.RequestUtils;
import com.fenrolor.adsp.model.dictionary.vo.DictionaryVo;
import com.fenrolor.adsp.logic.logic.attribute.ImportAttribute;
import com.fenrolor.adsp.logic.logic.attribute.ImportCmpBatchInsertSql;
import com.fenrolor.adsp.logic.logic.attribute.ImportCmpCount;
import com.fenrolor.adsp.logic.logic.attribute.ImportConvertCode;
import com.fenrolor.adsp.ability.data.common.config.MyMapperConfig;
import com.fenrolor.adsp.logic.logic.entity.ModelStructure;
import com.fenrolor.adsp.logic.logic.enums.ImportTypeEnum;
import com.fenrolor.adsp.logic.logic.feign.ToolsDictionaryClient;
import com.fenrolor.adsp.logic.logic.mapper.MySQLDBMapperCommon;
import com.fenrolor.adsp.logic.logic.service.IResolverExcelService;
import com.fenrolor.adsp.logic.logic.service.RuleChainSdkService;
import com.fenrolor.adsp.logic.logic.source.InitParamToExecute;
import com.fenrolor.adsp.logic.logic.source.SourceUtils;
import com.fenrolor.adsp.logic.logic.source.entity.VariateArray;
import com.fenrolor.adsp.logic.logic.source.entity.VariateObject;
import com.fenrolor.adsp.ability.data.common.config.DynamicDataSourceConfig;
import com.fenrolor.adsp.ability.data.common.datasource.DynamicContextHolder;
import com.fenrolor.adsp.ability.data.common.util.MapperDialectBeanUtils;
import com.fenrolor.common.util.StringUtil;
import com.yomahub.liteflow.annotation.LiteflowComponent;
import com.yomahub.liteflow.core.NodeComponent;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;
import org.springframework.transaction.support.TransactionTemplate;
import org.springframework.web.multipart.MultipartFile;

/**
 * Registered as the rule-chain node "import"; the result object it builds is written back into the
 * InitParamToExecute context bean, not returned.
 */
@Slf4j
@LiteflowComponent("import")
public class ImportCmp extends NodeComponent {
    @Resource
    private IResolverExcelService resolverExcelService;
    @Resource
    private RuleChainSdkService ruleChainSdkService;
    /**
     * Its transaction manager is used directly, so begin, commit and rollback are driven by hand
     * in executeSql rather than through a callback.
     */
    @Resource
    private TransactionTemplate transactionTemplate;
    @Resource
    private DynamicDataSourceConfig dynamicDataSourceConfig;
    /**
     * Called only in dictionary mode of wordToCode, once for each converted cell value.
     */
    @Resource
    ToolsDictionaryClient toolsDictionaryClient;

    /**
     * The order is fixed: mappings are cleaned, the model id checked, the structure loaded, then
     * the file checked, so a missing model id fails before any remote call is made.
     */
    @Override
    public void process() throws Exception {
        InitParamToExecute initParam = getContextBean(InitParamToExecute.class);

        ImportAttribute importAttribute = (ImportAttribute) this.getCmpData(ImportAttribute.class);
        if (importAttribute.getMapping() != null) {
            // Mappings with a blank table field are dropped here; later code calls toLowerCase and
            // trim on getTableField without null checks and relies on this filtering.
            importAttribute.setMapping(importAttribute.getMapping().stream().filter(item -> StringUtils.isNotBlank(item.getTableField())).collect(Collectors.toList()));
        }
        //校验入参
        if (StringUtils.isEmpty(importAttribute.getModelId())) {
            throw new BusinessException("导入插件，modelId不能为空");
        }

        ModelStructure modelStructure = ruleChainSdkService.getModelStructure(importAttribute.getModelId());
        if (Objects.isNull(modelStructure)) {
            throw new BusinessException("导入插件，模型实体结构获取失败");
        }

        MultipartFile file = initParam.getFile();
        if (Objects.isNull(file)) {
            throw new BusinessException("导入文件不存在");
        }

        // Any failure to read the file is raised as a BusinessException, while SQL failures are
        // folded into the counts.
        VariateObject variate = processData(importAttribute, file, modelStructure);

        // The counts object becomes the node's output for later steps in the chain.
        initParam.setReturnObj(variate);

    }

    /**
     * Adapter over the stream overload; an IOException from getInputStream is logged with the file
     * name and rethrown as a BusinessException.
     */
    public VariateObject processData(ImportAttribute importAttribute, MultipartFile file, ModelStructure modelStructure) {
        try {
            return processData(importAttribute, file.getInputStream(), modelStructure);
        } catch (IOException e) {
            log.error("导入文件读取失败 fileName:{}", file.getOriginalFilename(), e);
            throw new BusinessException("导入文件读取失败");
        }
    }


    /**
     * A parsed file with no rows short-circuits to all-zero counts, and no SQL or database call is
     * made.
     */
    public VariateObject processData(ImportAttribute importAttribute, InputStream inputStream, ModelStructure modelStructure) {
        List<Map<String, Object>> content = resolverExcelService.getContent(inputStream);
        Integer total = 0;
        Integer successCount = 0;
        Integer errorCount = 0;

        if (CollUtil.isEmpty(content)) {
            VariateObject variate = new VariateObject();
            variate.put("total", total);
            variate.put("successCount", successCount);
            variate.put("errorCount", errorCount);
            return variate;
        }
        // The total is taken before any capping, so overflow rows still count toward it.
        total = content.size();

        //超出导入最大值
        if (Objects.nonNull(importAttribute.getMax()) && importAttribute.getMax() != 0) {
            // Only the first max rows are kept and the rest are counted as errors; for example,
            // with max 100 and 250 rows, 100 are imported and errorCount starts at 150. A max of
            // null or 0 means no cap.
            if (total > importAttribute.getMax()) {
                content = content.subList(0, importAttribute.getMax());
                errorCount += (total - importAttribute.getMax());
            }

        }

        String deleteTableSql = "";
        // Cover mode empties the table first. TRUNCATE is used when errorContinue is true, because
        // no transaction is opened in that case. Otherwise a DELETE runs inside the transaction
        // and is rolled back with it.
        if (ImportTypeEnum.COVER.getCode().equals(importAttribute.getImportType())) {
            if (importAttribute.getErrorContinue() != null && importAttribute.getErrorContinue()) {
                deleteTableSql = "TRUNCATE TABLE " + modelStructure.getModelTableName() + ";";

            } else {
                deleteTableSql = "delete from " + modelStructure.getModelTableName() + ";";

            }

        }


        List<String> updateIdList = new ArrayList<>();
        // Only in add-or-update mode are existing unique values looked up. In other modes
        // updateIdList stays empty, so every row is inserted and generateUpdateSqlList returns
        // null.
        if (ImportTypeEnum.ADD_OR_UPDATE.getCode().equals(importAttribute.getImportType())) {
            ImportAttribute.Mapping uniqueMapping = importAttribute.getUniqueKey();
            updateIdList = getUpdateDataTableFieldList(modelStructure, content, uniqueMapping);

        }

        //生成BatchInsertSqlList
        List<ImportCmpBatchInsertSql> batchInsertSqlList = generateBatchInsertSqlList(modelStructure, importAttribute, content, updateIdList);

        //生成updateSqlList
        List<String> updateSqlList = generateUpdateSqlList(modelStructure, importAttribute, content, updateIdList);

        VariateObject variate = new VariateObject();
        variate.put("total", total);

        try {
            // The overflow errors counted above are added to the execution's own error count.
            ImportCmpCount cmpCount = executeSql(modelStructure.getDataSourceId(), importAttribute.getErrorContinue(), deleteTableSql, batchInsertSqlList, updateSqlList);
            variate.put("successCount", cmpCount.getSuccessCount());
            variate.put("errorCount", cmpCount.getErrorCount() + errorCount);

        } catch (Exception e) {
            // On any execution failure the whole file is reported as failed, with errorCount equal
            // to the full total including overflow rows, and the exception itself is not rethrown.
            variate.put("successCount", 0);
            variate.put("errorCount", total);
        }


        return variate;
    }

    /**
     * Runs the statements in three phases: delete, then insert batches, then updates. A null
     * errorContinue is treated as false, which means stop at the first failing row and roll
     * everything back.
     */
    private ImportCmpCount executeSql(String dataSourceId, Boolean errorContinue, String deleteTableSql, List<ImportCmpBatchInsertSql> batchInsertSqlList, List<String> updateSqlList) {
        ImportCmpCount importCmpCount = new ImportCmpCount();
        if (errorContinue == null) {
            errorContinue = false;
        }
        TransactionStatus status = null;
        // When errorContinue is false, the data source is checked first and one transaction is
        // opened. The data source id is pushed onto DynamicContextHolder only while the
        // transaction is being obtained, then polled off again.
        if (!errorContinue) {
            //测试数据源是否可用
            dynamicDataSourceConfig.testDruidDataSource(dataSourceId);
            //只有errorContinue为false，才开启事务
            DynamicContextHolder.push(dataSourceId);
            status = transactionTemplate.getTransactionManager().getTransaction(new DefaultTransactionDefinition());
            DynamicContextHolder.poll();
        }

        // 拿到对应类型的bean的实例mapper
        MySQLDBMapperCommon mySQLDBMapper = (MySQLDBMapperCommon) MapperDialectBeanUtils.getDynamicMapperDialectBean(dataSourceId, "MySQLDBMapper");

        try {
            log.info("deleteTableSql:{}", deleteTableSql);
            //1.清空表数据
            if (StringUtils.isNotBlank(deleteTableSql)) {
                // The delete runs through the mapper's update method with an empty parameter map,
                // since the statement carries no parameters.
                mySQLDBMapper.update(dataSourceId, deleteTableSql, new HashMap<>(0));
            }

            //2.批量插入数据
            log.info("batchInsertSqlList:{}", batchInsertSqlList);
            // The counters are attached to the result object before the loops, so increments made
            // later are visible through importCmpCount.
            AtomicReference<Integer> insertSuccess = new AtomicReference<>(0);
            AtomicReference<Integer> insertError = new AtomicReference<>(0);
            importCmpCount.setInsertSuccess(insertSuccess);
            importCmpCount.setInsertError(insertError);
            if (CollUtil.isNotEmpty(batchInsertSqlList)) {
                for (ImportCmpBatchInsertSql item : batchInsertSqlList) {
                    try {
                        //先批量执行
                        mySQLDBMapper.insert(dataSourceId, item.getBatchInsertSql(), new HashMap<>(0));
                        // A successful batch counts all of its rows at once, taken from the size
                        // of its single-row statement list.
                        insertSuccess.getAndSet(insertSuccess.get() + item.getOriginalInsertSqlList().size());

                    } catch (Exception e) {
                        log.info("batchInsertSql error  sql:{}", item.getBatchInsertSql(), e);

                        // When a whole batch fails, each row of that batch is retried as its own
                        // INSERT, so one bad row in 500 costs only that row. Without
                        // errorContinue, the first failing row rethrows and ends the run.
                        for (String sql : item.getOriginalInsertSqlList()) {
                            try {
                                mySQLDBMapper.insert(dataSourceId, sql, new HashMap<>(0));
                                insertSuccess.getAndSet(insertSuccess.get() + 1);
                            } catch (Exception e1) {
                                log.error("导入插件insert error  sql:{}", sql, e1);
                                insertError.getAndSet(insertError.get() + 1);
                                if (errorContinue) {
                                    continue;
                                } else {
                                    throw e1;
                                }

                            }

                        }

                    }
                }
            }

            // The update counters are only created once every insert batch has got through; a
            // rethrow during inserts leaves them unset.
            AtomicReference<Integer> updateSuccess = new AtomicReference<>(0);
            AtomicReference<Integer> updateError = new AtomicReference<>(0);
            importCmpCount.setUpdateSuccess(updateSuccess);
            importCmpCount.setUpdateError(updateError);

            log.info("updateSqlList:{}", updateSqlList);

            if (CollUtil.isNotEmpty(updateSqlList)) {
                // Each UPDATE runs on its own. A failure is counted, then either skipped or
                // rethrown, depending on errorContinue.
                for (String sql : updateSqlList) {
                    try {
                        mySQLDBMapper.update(dataSourceId, sql, new HashMap<>(0));
                        updateSuccess.getAndSet(updateSuccess.get() + 1);
                    } catch (Exception e) {
                        log.error("导入插件update error  sql:{}", sql, e);
                        updateError.getAndSet(updateError.get() + 1);
                        if (errorContinue) {
                            continue;
                        } else {
                            throw e;
                        }

                    }


                }
            }


            // The status is non-null only when a transaction was opened, so in errorContinue mode
            // nothing is committed by hand here.
            if (status != null) {
                transactionTemplate.getTransactionManager().commit(status);
            }

            return importCmpCount;
        } catch (Exception e) {
            if (status != null) {
                transactionTemplate.getTransactionManager().rollback(status);
            }
            // After any rollback the exception propagates to processData, which turns it into
            // all-failed counts.
            throw e;


        }


    }

    /**
     * Quotes an identifier with backticks, or with double quotes on PostgreSQL; for example, name
     * becomes `name` on MySQL and "name" on PostgreSQL.
     */
    private String emb(String columnName, boolean isPostgresqlDB) {

        String emb = "`";
        if (isPostgresqlDB) {
            emb = "\"";
        }

        return emb + columnName + emb;
    }

    /**
     * Builds a string literal: backslashes are doubled and single quotes doubled. On PostgreSQL
     * the E'' form is used so the doubled backslashes are read as escapes. For example, O'R\x
     * becomes 'O''R\\x'.
     */
    private String quoteLiteral(String value, boolean isPostgresqlDB) {
        String escaped = value.replace("\\", "\\\\").replace("'", "''");
        return (isPostgresqlDB ? "E'" : "'") + escaped + "'";
    }

    /**
     * Builds one UPDATE per file row whose trimmed unique value was found in the table. It returns
     * null when no values were found, and executeSql treats that the same as an empty list.
     */
    private List<String> generateUpdateSqlList(ModelStructure modelStructure, ImportAttribute importAttribute, List<Map<String, Object>> content, List<String> updateIdList) {
        if (CollUtil.isEmpty(updateIdList)) {
            return null;
        }
        ImportAttribute.Mapping uniqueMapping = importAttribute.getUniqueKey();
        List<ImportAttribute.Mapping> mapping = importAttribute.getMapping();
        // Collectors.toMap throws IllegalStateException when two mappings share a file head, so
        // each file head must appear only once in the mapping.
        Map<String, String> headFieldMap = mapping.stream().collect(Collectors.toMap(ImportAttribute.Mapping::getFileHead, ImportAttribute.Mapping::getTableField));
        // Only mappings that carry a convert code go into this map, and it is keyed by the same
        // file head as headFieldMap.
        Map<String, ImportConvertCode> convertCodeMap = mapping.stream().filter(m -> m.getConvertCode() != null).collect(Collectors.toMap(ImportAttribute.Mapping::getFileHead, ImportAttribute.Mapping::getConvertCode));

        //获取插件运行用户
        LoginUser loginUser = RequestUtils.currentUser();
        String userId = loginUser.getUserId();
        String userName = loginUser.getUserName();

        // Decides the identifier and literal quoting for this data source; the same flag is passed
        // to every emb and quoteLiteral call below.
        boolean db = MyMapperConfig.isPostgresqlDB(modelStructure.getDataSourceId());

        // Every statement shares this prefix and the WHERE clause on the unique column; each row
        // adds its own SET list and key literal.
        String updateStartModel = "UPDATE " + modelStructure.getModelTableName() + " SET ";
        //加引号
        String updateEndModel = " where " + emb(uniqueMapping.getTableField().trim(), db) + " = ";


        // Sequential, so that the dictionary look-up of each row still sees the request's user and
        // project; the output list keeps the row order.
        List<String> updateSqlList = content.stream().filter(map -> {
            // Rows whose unique cell is null or blank cannot be matched and produce no UPDATE.
            return Objects.nonNull(map.get(uniqueMapping.getFileHead())) && StringUtils.isNotBlank(map.get(uniqueMapping.getFileHead()).toString());
        }).filter(map -> {
            // Matching is an exact string comparison between the trimmed file value and the values
            // the database returned.
            return updateIdList.contains(map.get(uniqueMapping.getFileHead()).toString().trim());

        }).map(map -> {
            StringBuilder updateSql = new StringBuilder(updateStartModel);
            StringBuilder updateSetSql = new StringBuilder();
            // Tracks whether the file maps update_time at all, so the automatic timestamp is not
            // added twice.
            AtomicReference<Boolean> hasUpdateTime = new AtomicReference<>(false);
            map.forEach((key, val) -> {
                //唯一键
                if (uniqueMapping.getFileHead().equals(key)) {
                    // The unique column itself is never part of SET; it only appears in the WHERE
                    // clause.
                    return;
                }

                // Row keys are trimmed before lookup, while the unique-key check above compares
                // the key untrimmed.
                String field = headFieldMap.get(key.trim());
                ImportConvertCode importConvertCode = convertCodeMap.get(key.trim());

                // Blank or null cells are left out of SET entirely, so they keep their stored
                // value rather than being set to null.
                if (Objects.nonNull(val) && StringUtils.isNotBlank(val.toString())) {

                    // Columns with a convert code are converted before being written into SET.
                    // Plain mapped values are written as they are.
                    if (ObjectUtil.isNotEmpty(importConvertCode)) {
                        String defaultValue = importConvertCode.getDefaultValue();
                        Boolean defaultValueFlag = importConvertCode.getDefaultValueFlag();
                        val = wordToCode(importConvertCode, val.toString());

                        // A default applies only when conversion yields nothing and a non-empty
                        // default exists. A true flag uses the default text as it is; otherwise
                        // the default is resolved as a source path through SourceUtils.
                        if ((Objects.isNull(val) || StringUtils.isEmpty(val.toString())) && StringUtils.isNotEmpty(defaultValue)) {
                            //取默认值，默认值为固定值
                            if (defaultValueFlag) {
                                val = defaultValue;
                            } else {
                                //默认值为可寻值说明
                                Object sourceValue = SourceUtils.getSourceValue(defaultValue, this);
                                val = sourceValue;
                            }
                        }

                        // If conversion and default both yield nothing, the column is left out of
                        // SET.
                        if (Objects.nonNull(val) && StringUtils.isNotBlank(val.toString())) {
                            updateSetSql.append(emb(field, db) + " = " + quoteLiteral(val.toString(), db) + ",");

                        }

                    } else if (field != null) {
                        // Columns with no mapping give a null field and are skipped here.
                        updateSetSql.append(emb(field, db) + " = " + quoteLiteral(val.toString(), db) + ",");
                    }

                }


                // This is set whenever update_time is mapped, even if the cell was blank; in that
                // case no timestamp is written.
                if ("update_time".equalsIgnoreCase(field)) {
                    hasUpdateTime.set(true);
                }
            });

            // A row with no settable column yields null, and the isNotBlank filter below removes
            // it, so the audit columns alone never trigger an UPDATE.
            if (StringUtils.isBlank(updateSetSql)) {
                return null;
            }

            // The audit columns follow the mapped ones. For example, row {Code: A1, Name: x}, with
            // Code as the unique key and Name mapped to name, yields UPDATE t SET `name` = 'x',
            // update_time = '…', update_user_id = 'u1' , update_by = 'bob' where `code` = 'A1';
            if (!hasUpdateTime.get()) {
                updateSetSql.append(" update_time = '" + DateUtil.format(new Date(), "yyyy-MM-dd HH:mm:ss") + "', ");
            }

            // A null user id or name is written as SQL null rather than as a quoted literal.
            if (userId != null) {
                updateSetSql.append(" update_user_id = " + quoteLiteral(userId, db) + " ,");
            } else {
                updateSetSql.append(" update_user_id = null ,");
            }
            if (userName != null) {
                updateSetSql.append(" update_by = " + quoteLiteral(userName, db) + " ");
            } else {
                updateSetSql.append(" update_by = null ");
            }


            // The key literal is the trimmed file value, matching the form that was used in the IN
            // lookup.
            updateSql.append(updateSetSql).append(updateEndModel).append(quoteLiteral(map.get(uniqueMapping.getFileHead()).toString().trim(), db)).append(";");
            return updateSql.toString();
        }).filter(StringUtils::isNotBlank).collect(Collectors.toList());


        return updateSqlList;
    }

    /**
     * Builds INSERTs in chunks of 500 rows. Each chunk keeps one multi-row statement plus the
     * equivalent single-row statements, which executeSql falls back to when the batch fails.
     */
    private List<ImportCmpBatchInsertSql> generateBatchInsertSqlList(ModelStructure modelStructure, ImportAttribute importAttribute, List<Map<String, Object>> content, List<String> updateIdList) {
        List<ImportAttribute.Mapping> mapping = importAttribute.getMapping();
        // The column list follows mapping order, lowercased. The value list for each row is built
        // in the same order, so the two stay aligned.
        List<String> fieldList = mapping.stream().map(item -> {
            return item.getTableField().toLowerCase();
        }).collect(Collectors.toList());

        // Only hasId is read afterwards; it decides whether an extra id column and a generated
        // UUID are appended.
        boolean hasId = fieldList.contains("id");
        boolean hasCreateTime = fieldList.contains("create_time");
        boolean hasUpdateTime = fieldList.contains("update_time");
        boolean hasCreateUserId = fieldList.contains("create_user_id");
        boolean hasCreateBy = fieldList.contains("create_by");

        boolean db = MyMapperConfig.isPostgresqlDB(modelStructure.getDataSourceId());

        StringBuilder insertPrefix = new StringBuilder();
        // Table and column names are placed into the SQL text directly, with only identifier
        // quoting applied.
        insertPrefix.append("INSERT INTO " + modelStructure.getModelTableName() + " (").append(fieldList.stream().map((val) -> emb(val, db)).collect(Collectors.joining(",")));

        if (!hasId) {
            insertPrefix.append("," + emb("id", db));
        }

        insertPrefix.append(" ) VALUES ");

        //获取插件运行用户
        LoginUser loginUser = RequestUtils.currentUser();
        String userId = loginUser.getUserId();
        String userName = loginUser.getUserName();

        List<ImportCmpBatchInsertSql> batchInsertSqlList = new ArrayList<>();
        Optional<ImportAttribute.Mapping> uniqueKeyOptional = importAttribute.getUniqueKeyOptional();
        // Without a unique key no row can be recognised as existing, so the skip check below never
        // applies.
        String uniqueFileHead = uniqueKeyOptional.isPresent() ? uniqueKeyOptional.get().getFileHead() : null;

        Integer batchSize = 500;
        // Chunks cover [i, i+500), so 1200 rows give chunks 0–499, 500–999 and 1000–1199.
        for (int i = 0; i < content.size(); i += batchSize) {
            int end = Math.min(i + batchSize, content.size());
            ImportCmpBatchInsertSql importCmpBatchInsertSql = new ImportCmpBatchInsertSql();
            StringBuilder batchInsertSql = new StringBuilder(insertPrefix);
            List<String> originalInsertSqlList = new ArrayList<>();
            for (int j = i; j < end; j++) {
                Map<String, Object> map = content.get(j);
                // A row already present in the table is left to the UPDATE path and gets no
                // INSERT.
                if (CollUtil.isNotEmpty(updateIdList) && StringUtils.isNotBlank(uniqueFileHead) && Objects.nonNull(map.get(uniqueFileHead)) && updateIdList.contains(map.get(uniqueFileHead).toString().trim())) {
                    log.info("{} 已经存在，跳过insert", map.get(uniqueFileHead));
                    continue;
                }

                // Per mapped column, a filled cell is converted or used as it is. A blank cell
                // gets an automatic value only for id, create_time, update_time, create_user_id or
                // create_by, and an empty string otherwise.
                List<String> valueList = mapping.stream().map(val -> {
                    Object obj = map.get(val.getFileHead());
                    if (Objects.nonNull(obj) && StringUtils.isNotBlank(obj.toString())) {
                        ImportConvertCode convertCode = val.getConvertCode();
                        if (ObjectUtil.isNotEmpty(convertCode)) {
                            String defaultValue = convertCode.getDefaultValue();
                            Boolean defaultValueFlag = convertCode.getDefaultValueFlag();
                            String value = wordToCode(convertCode, obj.toString());

                            // Same default rule as for updates, except that a missing resolved
                            // source value becomes an empty string and so ends up as SQL null.
                            if (StringUtils.isEmpty(value) && StringUtils.isNotEmpty(defaultValue)) {
                                //取默认值，默认值为固定值
                                if (defaultValueFlag) {
                                    return defaultValue;
                                } else {
                                    //默认值为可寻值说明
                                    Object sourceValue = SourceUtils.getSourceValue(defaultValue, this);
                                    return sourceValue == null ? "" : sourceValue.toString();
                                }
                            }

                            return value;
                        } else {
                            return obj.toString();
                        }
                    } else if (val.getTableField().toLowerCase().equals("id")) {
                        // A blank mapped id cell gets a fresh UUID, so each inserted row still
                        // receives a key.
                        return StringUtil.getUUID();
                    } else if (val.getTableField().toLowerCase().equals("create_time")) {
                        return DateUtil.format(new Date(), "yyyy-MM-dd HH:mm:ss");
                    } else if (val.getTableField().toLowerCase().equals("update_time")) {
                        return DateUtil.format(new Date(), "yyyy-MM-dd HH:mm:ss");
                    } else if (val.getTableField().toLowerCase().equals("create_user_id")) {
                        return userId;
                    } else if (val.getTableField().toLowerCase().equals("create_by")) {
                        return userName;
                    } else {
                        return "";
                    }

                }).collect(Collectors.toList());

                StringBuilder insertValueSql = new StringBuilder();
                insertValueSql.append("(").append(valueList.stream().map(val -> {
                    // Empty strings, including failed conversions without a default, are written
                    // as SQL null, not as ''.
                    if (StringUtils.isBlank(val)) {
                        return "null";
                    }
                    return quoteLiteral(val, db);
                }).collect(Collectors.joining(",")));

                // 未映射id列时，补充与前缀中追加的id列对应的值
                if (!hasId) {
                    // Pairs with the id column appended to the prefix when id is not mapped.
                    insertValueSql.append(",\'" + StringUtil.getUUID() + "\'");
                }

                insertValueSql.append(")");

                // Rows within a batch are comma-separated; the last row written closes the
                // statement with ';' once the batch is done.
                batchInsertSql.append(insertValueSql).append(",");

                // The single-row form repeats the full prefix, so each entry can run on its own
                // during the per-row fallback.
                StringBuilder originalInsertSql = new StringBuilder(insertPrefix);

                originalInsertSql.append(insertValueSql).append(";");
                originalInsertSqlList.add(originalInsertSql.toString());

            }

            // A chunk whose rows were all skipped adds nothing; otherwise its trailing comma is
            // replaced by the closing semicolon.
            if (CollUtil.isNotEmpty(originalInsertSqlList)) {
                batchInsertSql.setCharAt(batchInsertSql.length() - 1, ';');
                importCmpBatchInsertSql.setOriginalInsertSqlList(originalInsertSqlList);
                importCmpBatchInsertSql.setBatchInsertSql(batchInsertSql.toString());
                batchInsertSqlList.add(importCmpBatchInsertSql);

            }


        }


        return batchInsertSqlList;
    }

    /**
     * Returns the unique values of file rows that already exist in the table. The values are
     * queried in IN lists of 500 and collected as the database returns them, converted with
     * toString.
     */
    private List<String> getUpdateDataTableFieldList(ModelStructure modelStructure, List<Map<String, Object>> content, ImportAttribute.Mapping uniqueMapping) {
        List<String> updateIdList = new ArrayList<>();
        String uniqueField = uniqueMapping.getTableField().trim();
        String uniqueHead = uniqueMapping.getFileHead().trim();
        boolean db = MyMapperConfig.isPostgresqlDB(modelStructure.getDataSourceId());

        // Rows with a null or blank unique cell are left out. Collecting from the parallel stream
        // keeps the rows' order.
        List<String> uniqueValues = content.parallelStream().filter(map -> {
            return Objects.nonNull(map.get(uniqueHead)) && StringUtils.isNotBlank(map.get(uniqueHead).toString());
        }).map(map -> {
            return map.get(uniqueHead).toString().trim();
        }).collect(Collectors.toList());


        Integer batchSize = 500;
        for (int i = 0; i < uniqueValues.size(); i += batchSize) {
            int end = Math.min(i + batchSize, uniqueValues.size());
            List<String> batchValues = uniqueValues.subList(i, end);
            StringBuilder sql = new StringBuilder();
            // The unique column name is used without identifier quoting here, unlike in the UPDATE
            // statements.
            sql.append("SELECT ").append(uniqueField).append(" FROM ").append(modelStructure.getModelTableName()).append(" WHERE ").append(uniqueField).append(" IN (")
                    .append(batchValues.stream().map(val -> quoteLiteral(val, db)).collect(Collectors.joining(",")))
                    .append(")");
            // 拿到对应类型的bean的实例mapper
            MySQLDBMapperCommon mySQLDBMapper = (MySQLDBMapperCommon) MapperDialectBeanUtils.getDynamicMapperDialectBean(modelStructure.getDataSourceId(), "MySQLDBMapper");
            VariateArray<Map<String, Object>> dataList = mySQLDBMapper.select(modelStructure.getDataSourceId(), sql.toString(), new HashMap<>());
            // Values are read by the unique field name exactly as configured, so the key in the
            // returned row map must match that name.
            List<String> idList = dataList.stream().map(map -> map.get(uniqueField).toString()).collect(Collectors.toList());
            updateIdList.addAll(idList);

        }
        return updateIdList;

    }


    /**
     * Scans the source type pool for an entry typed "File", resolves that source through
     * SourceUtils, and returns its value under the inner key. The first successful value wins; a
     * failed cast is logged and scanning goes on, and null is returned if nothing matches.
     */
    private MultipartFile getMultipartFile(InitParamToExecute initParam) {
        Map<String, Map<String, String>> sourceDataTypePool = initParam.getSourceDataTypePool();
        for (Map.Entry<String, Map<String, String>> outerEntry : sourceDataTypePool.entrySet()) {
            String sourceName = outerEntry.getKey(); // 动态key1
            Map<String, String> innerMap = outerEntry.getValue();

            // 遍历第二层 Map
            for (Map.Entry<String, String> innerEntry : innerMap.entrySet()) {
                String key = innerEntry.getKey(); // 动态key2
                String value = innerEntry.getValue(); // value类型

                if ("File".equals(value)) {
                    VariateObject variate = (VariateObject) SourceUtils.getSourceValue(sourceName, this);
                    try {
                        // A ClassCastException, or a null source that causes a
                        // NullPointerException, is caught below, and the search moves on to the
                        // next entry.
                        return (MultipartFile) variate.get(key);
                    } catch (Exception e) {
                        log.error("获取文件失败,sourceName:{} key:{}", sourceName, key, e);
                    }

                }
            }
        }

        return null;
    }

    /**
     * Converts a display value to a code in one of two modes. If a dictionary type is set, the
     * dictionary service is queried; otherwise a configured single-column SELECT is run with a
     * WHERE on cnField. An empty string means not found.
     */
    public String wordToCode(ImportConvertCode convertCode, String value) {
        String dictionaryType = convertCode.getDictionaryType();
        String cnField = convertCode.getCnField();
        String dbSourceId = convertCode.getDbSourceId();
        // The WHERE column is appended before validation, so the optional WHERE group of the check
        // regex is what accepts it.
        String mainSql = convertCode.getMainSql() + " where " + cnField + " ";
        String operator = convertCode.getOperator();
        //是否启用字典模式
        if (StringUtils.isNotEmpty(dictionaryType)) {
            // The project id comes from the current user and is null when no user is logged in;
            // the dictionary query is then sent without a project.
            LoginUser loginUser = RequestUtils.currentUser();
            String projectId = loginUser == null ? null : loginUser.getProjectId();

            DictionaryVo dictionaryVo = new DictionaryVo();
            dictionaryVo.setCodeName(value);
            dictionaryVo.setProjectId(projectId);
            dictionaryVo.setTypeCode(convertCode.getDictionaryType());
            log.info("导入插件字典模式-入参codeName:{},project:{},typeCode:{}", value, projectId, convertCode.getDictionaryType());
            Result<Map<String, Object>> result = toolsDictionaryClient.getDicPage(dictionaryVo);
            log.info("导入插件字典模式-执行结果:{}", result);
            // Only a "00000" return code with non-empty data counts as success. The code is then
            // taken from the first entry of data.list.
            if (result != null && "00000".equals(result.getRetCode()) && !ObjectUtil.isEmpty(result.getData())) {
                if (!ObjectUtil.isEmpty(result.getData()) &&
                        !ObjectUtil.isEmpty(result.getData().get("list"))) {
                    Object list = result.getData().get("list");
                    JSONArray jsonArray = JSONUtil.parseArray(list);
                    if (jsonArray != null && jsonArray.size() >= 1) {
                        // Further matches after the first are ignored, and a first entry with no
                        // code gives an empty string.
                        Object obj = jsonArray.get(0);
                        if (ObjectUtil.isEmpty(obj)) {
                            return "";
                        }
                        JSONObject json = JSONUtil.parseObj(obj);
                        String code = json.get("code") == null ? "" : json.get("code").toString();
                        return code;
                    }
                } else {
                    return "";
                }
            } else {
                return "";
            }


        }else {
            //直接数据库模式
            //校验sql
            if (!isValidSelectFromSingleField(mainSql)) {
                // The configured query must have the form SELECT one_column FROM one_table;
                // anything else aborts the conversion, and that exception then fails the whole
                // import.
                throw new RuntimeException("导入插件数据库表模式-sql异常：select部分确保只查询出一个值！");
            }

            // Literal quoting follows the dialect of the lookup's own data source, not the model's
            // data source.
            boolean db = MyMapperConfig.isPostgresqlDB(dbSourceId);
            // The value is not stripped of quotes in "contain" mode; for example, abc gives select
            // code from dict where name like '%abc%'.
            if ("contain".equals(operator)) {
                mainSql = mainSql + " like " + quoteLiteral("%" + value + "%", db) + " ";
            } else if ("sw".equals(operator)) {
                // "sw" puts the wildcard only at the end, after stripping the outer quotes from the
                // value. For example, ab becomes like 'ab%'.
                mainSql = mainSql + " like " + quoteLiteral(removeQuotes(value) + "%", db) + " ";
            } else if (operator.contains("=") || operator.contains(">") || operator.contains("<")) {
                // Any operator text containing =, > or < is placed in the SQL as it is, before the
                // quoted value, so >= and <> are accepted too.
                mainSql = mainSql + operator + quoteLiteral(removeQuotes(value), db) + " ";
            } else {
                throw new RuntimeException("导入插件数据库表模式-sql异常：运算符异常！");
            }

            log.info("导入插件数据库表模式-sql:{}", mainSql);

            // 拿到对应类型的bean的实例mapper
            MySQLDBMapperCommon mySQLDBMapper = (MySQLDBMapperCommon) MapperDialectBeanUtils.getDynamicMapperDialectBean(dbSourceId, "MySQLDBMapper");
            // Only the first returned row is used, read through the column name taken from the
            // SELECT clause.
            VariateArray<Map<String, Object>> dataList = mySQLDBMapper.select(dbSourceId, mainSql, new HashMap<>());
            log.info("导入插件数据库表模式-执行sql结果:{}", dataList);
            if (CollectionUtils.isEmpty(dataList)) {
                return "";
            }
            // This parses the same text that passed the validation above, so it normally yields
            // the single selected column.
            String key = extractFieldNameFromSelect(mainSql);
            if (StringUtils.isEmpty(key)) {
                return "";
            }

            // A null column value in the first row also gives an empty string.
            String valueMsg = dataList.get(0).get(key) == null ? "" : dataList.get(0).get(key).toString();

            return valueMsg;
        }
        return "";

    }

    /**
     * The pattern allows one word-character column and one word-character table, with an optional
     * WHERE tail of any text. So "select code from dict where name " matches, while "select a,b
     * from t" and "select * from t" do not. On a match it prints the parts to standard output.
     */
    public static boolean isValidSelectFromSingleField(String sql) {
        // 定义正则表达式，匹配 select <某个字段> from 格式的 SQL 语句
        String regex = "^\\s*SELECT\\s+([a-zA-Z0-9_]+)\\s+FROM\\s+([a-zA-Z0-9_]+)(\\s+WHERE\\s+.*)?\\s*$";
        // CASE_INSENSITIVE lets lowercase keywords pass the uppercase pattern.
        Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(sql);

        // 检查是否匹配
        if (matcher.matches()) {
            // 提取到具体的字段名和表名
            System.out.println("Field: " + matcher.group(1));
            System.out.println("Table: " + matcher.group(2));

            // 如果有 WHERE 子句，打印出来（可选）
            if (matcher.group(3) != null) {
                System.out.println("Where Clause: " + matcher.group(3).trim());
            }

            return true;  // 验证通过
        } else {
            return false;  // 验证失败
        }
    }

    /**
     * Returns the first word between select and from, case-insensitively, or null when there is
     * none; for example, "select code from dict" gives code.
     */
    public static String extractFieldNameFromSelect(String sql) {
        // 定义正则表达式来匹配 SELECT 后的字段名
        Pattern pattern = Pattern.compile("(?i)select\\s+(\\w+)\\s+from");
        Matcher matcher = pattern.matcher(sql);

        if (matcher.find()) {
            return matcher.group(1);  // 返回单个字段名
        }
        return null;
    }

    /**
     * Trims the input, then removes one leading and one trailing quote character of either kind;
     * for example, 'ab' gives ab, and "ab' also gives ab. Quotes inside the text stay.
     */
    public static String removeQuotes(String input) {
        // 去除前后的单引号和双引号，但保留中间的单引号
        return input.trim().replaceAll("^[\"']|[\"']$", "").replaceAll("'","'");
    }

    /**
     * Prints the validation result for one sample query that has an open WHERE tail.
     */
    public static void main(String[] args) {
        // 测试用例
        String sql = "select create_user_id from md_orglist_7143 where create_by ";
        System.out.println(sql + " -> " + isValidSelectFromSingleField(sql));
    }


}
