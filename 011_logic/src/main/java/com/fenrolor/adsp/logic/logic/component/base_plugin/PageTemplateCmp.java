/*
 * Runs a paged query against one data-model table as a LiteFlow node, and either stores one page
 * as JSON in a resource or writes every matching row to an .xlsx workbook. Both paths share one
 * pipeline. The select list is built column by column, with decrypt supplying a decryption
 * expression for encrypted columns, and filterCriteria turns filter conditions and order fields
 * into a WHERE tail and ORDER BY. The SQL then runs through a data-source-specific mapper under
 * PageHelper paging. The export path takes its header from the data type of the receiving
 * resource, flattening nested structures through getHeardFieldType and checkHierarchy. The static
 * interval helpers turn range text such as [1,5) into comparison SQL.
 */
package com.fenrolor.adsp.logic.logic.component.base_plugin;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DatePattern;
import cn.hutool.core.util.ObjectUtil;

import com.fenrolor.adsp.common.utils.Utils;
import com.fenrolor.adsp.logic.logic.attribute.FilterCondition;
import com.fenrolor.adsp.logic.logic.attribute.FilterConditions;
import com.fenrolor.adsp.logic.logic.attribute.ModelTableColumn;
import com.fenrolor.adsp.logic.logic.attribute.OrderField;
import com.fenrolor.adsp.logic.logic.attribute.PageTemplateAttriBute;
import com.fenrolor.adsp.logic.logic.attribute.Source;
import com.fenrolor.adsp.logic.logic.attribute.util.LpUtils;
import com.fenrolor.adsp.logic.logic.attribute.util.RuleTableUtil;
import com.fenrolor.adsp.logic.logic.attribute.util.RuleUtils;
import com.fenrolor.adsp.ability.data.common.config.MyMapperConfig;
import com.fenrolor.adsp.logic.logic.entity.RuleModelSecre;
import com.fenrolor.adsp.logic.logic.entity.SourceDataTypeField;
import com.fenrolor.adsp.logic.logic.enums.OperatorEnum;
import com.fenrolor.adsp.logic.logic.enums.SourceTypeEnum;
import com.fenrolor.adsp.logic.logic.mapper.MySQLDBMapperCommon;
import com.fenrolor.adsp.logic.logic.service.RuleChainSdkService;
import com.fenrolor.adsp.logic.logic.source.InitParamToExecute;
import com.fenrolor.adsp.logic.logic.source.SourceUtils;
import com.fenrolor.adsp.logic.logic.source.entity.VariateArray;
import com.fenrolor.adsp.logic.logic.source.entity.VariateObject;
import com.fenrolor.adsp.logic.logic.strategy.source.StructureEntity;
import com.fenrolor.adsp.ability.data.common.util.MapperDialectBeanUtils;
import com.fenrolor.common.util.DateUtil;
import com.fenrolor.common.util.StringUtil;
import com.alibaba.fastjson.JSONObject;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.yomahub.liteflow.annotation.LiteflowComponent;
import com.yomahub.liteflow.core.NodeComponent;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeSet;
import java.util.concurrent.Semaphore;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFDataFormat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.yaml.snakeyaml.util.UriEncoder;

/**
 * 分页查询组件
 */
@Slf4j
@LiteflowComponent("byPageTemplate")
public class PageTemplateCmp extends NodeComponent {
    /**
     * Matches range text: an opening [ or (, a lower bound that is -Infinity, a number or a date
     * with optional time, a comma with optional spaces, an upper bound that is Infinity, a number
     * or such a date, and a closing ] or ). Group 1 is the opening bracket, groups 2 and 5 are the
     * bounds and group 8 is the closing bracket, which parseInterval reads by those numbers.
     */
    private static String INTERVAL_REG = "^(\\[|\\()(-Infinity|\\d+\\.?\\d*|\\d{4}-\\d{2}-\\d{2}( \\d{2}:\\d{2}(:\\d{2})?)?),\\s*(Infinity|\\d+\\.?\\d*|\\d{4}-\\d{2}-\\d{2}( \\d{2}:\\d{2}(:\\d{2})?)?)(\\]|\\))$";

    /**
     * Shared by every export that runs through this instance: at most 50 can hold a permit at
     * once. exportSQL uses tryAcquire, so the next caller fails at once instead of waiting, and
     * the permit is returned in exportSQL's finally block.
     */
    private final Semaphore smp = new Semaphore(50);

    /**
     * Supplies the model's encryption settings to decrypt.
     */
    @Resource
    private RuleChainSdkService ruleChainSdkService;

    @Override
    public void process() throws Exception {
        // This node's settings come from its component data, and the execution context bean holds
        // the resources that are read and written below.
        PageTemplateAttriBute cmpData = getCmpData(PageTemplateAttriBute.class);
        InitParamToExecute initParamToExecute = this.getContextBean(InitParamToExecute.class);
        // An export runs when the export flag is true or an export resource is named; otherwise
        // one page is queried and its JSON is stored in the receive resource.
        if (Boolean.TRUE.equals(cmpData.getExportFlag()) || StringUtils.isNotBlank(cmpData.getExportSource())) {
            log.info("分页查询组件--执行导出操作开始...");
            exportSQL(cmpData, initParamToExecute);
            log.info("分页查询组件--执行导出操作结束...");
        } else {
            log.info("分页查询组件--执行SQL操作开始...");
            executeSQL(cmpData, initParamToExecute);
            log.info("分页查询组件--执行SQL操作结束...");
        }
    }

    /**
     * 组件导出功能,批量
     *
     * @param cmpData
     * @param initParamToExecute
     */
    private void exportSQL(PageTemplateAttriBute cmpData, InitParamToExecute initParamToExecute) throws Exception {
        // 赋值
        String receiveSource = cmpData.getReceiveSource();
        // Builds the SELECT and WHERE the same way as executeSQL, counts the matches, fetches them
        // row by row into a streaming workbook, and hands the file to a resource or the response.
        // The permit is taken only after the SQL is built and is released in finally, including on
        // the early return when no header fields are found.
        String selectSource = cmpData.getSelectSource();
        List<ModelTableColumn> modelTableColumns = cmpData.getModelTableColumns();
        String dataSourceId = cmpData.getDataSourceId();
        String modelTableName = cmpData.getModelTableName();

        // 组装 select 部分
        if (modelTableColumns.isEmpty()) {
            log.error("主键查询---modelTableColumns数据为空");
            return;
        }

        // Each entry becomes "expr as 'camelName'": a plain column is backtick-quoted, while a
        // column that decrypt rewrote into a CASE expression is used as written. The camel-case
        // alias is the key that rows are read by later.
        List<String> fileds = new ArrayList<>();
        modelTableColumns.forEach(column -> {
            //获取解密后的字段名
            String value = this.decrypt(cmpData.getDataModelId(), column.getColumnName());
            // decrypt returns the bare column name for an unencrypted column, so this text check
            // tells the two results apart: the PostgreSQL and GaussDB expressions contain
            // "decrypt" and the MySQL one contains "AES_DECRYPT".
            if (StringUtils.isNotEmpty(value) && (value.contains("decrypt") || value.contains("AES_DECRYPT"))) {
                fileds.add(" " + value + "  as '" + RuleTableUtil.toCamelCase(column.getColumnName()) + "'");
            } else {
                fileds.add("`" + column.getColumnName() + "`" + " as '" + RuleTableUtil.toCamelCase(column.getColumnName()) + "'");
            }
        });
        if (fileds == null) {
            throw new RuntimeException("选择资源数据为空！");
        }

        // 组装    语句
        Integer loopIndex = this.getLoopIndex();
        // The loop index and current loop object let resource paths resolve per iteration when the
        // node runs inside a loop.
        Object currLoopObj = this.getCurrLoopObj();
        Object select = SourceUtils.getSourceValue(initParamToExecute, selectSource, loopIndex, currLoopObj);
        // The select resource must hold a VariateObject, which is then used as a map; a value of
        // any other type fails this cast with ClassCastException.
        VariateObject variateSelect = (VariateObject) select;
        Map<String, Object> mapSelect = variateSelect;

        // 组装 where 部分
        String whereSql = this.filterCriteria(initParamToExecute,
                modelTableColumns, cmpData.getFilterCondition(), mapSelect, cmpData.getOrderField(), cmpData.getFilterConditions());

        String data = String.join(",", fileds);
        // PostgreSQL quotes identifiers with double quotes, so backticks and the single-quoted
        // aliases are all switched to double quotes; the steps after this put back the single
        // quotes that the decryption literals need.
        if (MyMapperConfig.isPostgresqlDB(dataSourceId)) {
            data = data.replaceAll("`", "\"");
            data = data.replaceAll("'", "\"");

            if (data.contains("convert_from") && data.contains("convert_to")) {
                data = data.replaceAll("\"base64\"", "'base64'");
                // Trace on the convert_to part of decrypt's output: after the blanket swap it
                // reads convert_to( "k", "UTF8"), "aes-ecb"), "UTF8").
                data = data.replaceAll("convert_to\\( \"", "convert_to( '");
                // This replacement and the one above give back convert_to( 'k', 'UTF8'),
                // 'aes-ecb'), 'UTF8'), so the key and the option names are string literals again.
                data = data.replaceAll("\", \"UTF8\"\\), \"aes-ecb\"\\), \"UTF8\"\\)", "', 'UTF8'), 'aes-ecb'), 'UTF8')");
                // decrypt writes literals that must stay single-quoted as '|...'|, which read
                // "|...\"| after the swap; turning each "| into ' changes
                // '|^[A-Za-z0-9+/]+={0,2}$'| into '^[A-Za-z0-9+/]+={0,2}$'.
                data = data.replaceAll("\"\\|", "'");
            } else if (data.contains("gs_decrypt") && data.contains("aes128")) {
                // GaussDB expressions use only the '| markers, so only this replacement is needed.
                data = data.replaceAll("\"\\|", "'");
            }
        }

        // "where 1 = 1" lets every fragment from filterCriteria begin with its own and/or
        // connective.
        String sql = "select " + data + " from " + modelTableName + " where 1 = 1 " + whereSql;
        log.info("逻辑引擎分页插件sql：select ... from {} where 1 = 1 {}", modelTableName, whereSql);


        String trimSQL = sql.trim();
        // tryAcquire does not block: when 50 exports are already running it returns false and the
        // request is refused with a message.
        Boolean tryAcquire = smp.tryAcquire();
        if (!tryAcquire) {
            log.error("m分页查询组件--导出操作获取许可失败 permit:{}", tryAcquire);
            throw new Exception("当前下载人数多，请稍后再试!");
        }
        log.info("分页查询组件--导出操作获取许可成功 permit:{}", tryAcquire);
        SXSSFWorkbook sxssfWorkbook = null;
        String fileName = null;
        try {
            // The mapper bean is chosen by data source id, so the same selectByParam call runs
            // against that source's dialect.
            MySQLDBMapperCommon mySQLDBMapper = (MySQLDBMapperCommon) MapperDialectBeanUtils.getDynamicMapperDialectBean(cmpData.getDataSourceId(), "MySQLDBMapper");
            //是否是直接输入fileName
            if (Boolean.TRUE.equals(cmpData.getInputFlag()) && StringUtils.isNotBlank(cmpData.getFileName())) {
                // A caller-supplied file name is used only when inputFlag is true and the name is
                // non-blank; otherwise the current time in compact date-time form becomes the
                // name.
                fileName = cmpData.getFileName();
            } else {
                fileName = DatePattern.PURE_DATETIME_FORMAT.format(new Date());
            }
            log.info("分页查询组件--文件【{}】导出开始...", fileName);
            log.info("分页查询组件--表:{} ,条件:{} ", modelTableName, whereSql);
            // Rows are fetched from offset 0, one row per query (rowCount 1), so the loop below
            // issues one select for each counted row.
            int offset = 0; // 起始页
            int rowCount = 1; // 行数
            String dataSourceKey = SourceUtils.dataSourceKey(dataSourceId, cmpData.getDataModelId());
            // PageHelper.count runs the statement as a count query, and the total it returns
            // bounds the fetch loop.
            long total = PageHelper.count(() -> mySQLDBMapper.selectByParam(dataSourceKey, trimSQL));
            log.info("分页查询组件--offset:{} , rowCount:{} , total:{}", offset, rowCount, total);

            //获取入参资源
            String receiveSouce = cmpData.getReceiveSource();
            //定义数据类型入参
            Map<String, Map<String, String>> sourceDataTypePool = initParamToExecute.getSourceDataTypePool();
            Map<String, String> sourceDataType = new HashMap<>();
            List<SourceDataTypeField> sourceFieldList = new ArrayList<>();
            //获取资源
            Map<String, List<SourceDataTypeField>> sourceDataField = initParamToExecute.getSourceDataField();
            // The receive path is normalised before its Source and its data type are looked up.
            String sourcePath = SourceUtils.convertSourcePath(receiveSouce);
            Source sourceBase = initParamToExecute.getSourceBase(sourcePath);
            //判断资源为data，且包含主资源，进行赋值
            if (Objects.equals(SourceTypeEnum.VARIATE_OBJECT.getCode(), sourceBase.getSourceType().byteValue()) && sourceDataTypePool.containsKey(sourcePath)) {
                // The pool key may differ from the receive path: getHeardFieldType follows nested
                // type references and falls back to the path itself.
                String receiveSourceHeard = this.getHeardFieldType(sourceDataTypePool, receiveSouce);
                sourceDataType = sourceDataTypePool.get(receiveSourceHeard);
                sourceFieldList = sourceDataField.get(receiveSourceHeard);
                // For a nested structure the field list is replaced by its deepest-level fields,
                // and the type map is then rebuilt from that list so header keys and display names
                // agree.
                sourceFieldList = this.checkHierarchy(sourceFieldList);
                sourceDataType = this.checkHierarchyDataType(sourceFieldList, sourceDataType);
            }

            // An empty header leaves nothing to map into columns, so the method returns before any
            // workbook is created; finally still releases the permit.
            if (MapUtils.isEmpty(sourceDataType)) {
                log.error("分页查询组件--excel表头使用出参资源的字段名不存在！");
                return;
            }

            sxssfWorkbook = new SXSSFWorkbook();
            // createFreezePane(2, 1) keeps the first two columns and the header row in view while
            // scrolling.
            Sheet sheet = sxssfWorkbook.createSheet("sheet");
            // 冻结列
            sheet.createFreezePane(2, 1);
            // 设置单元格样式
            XSSFCellStyle xssfCellStyleHeader = getAndSetXSSFCellStyleHeader(sxssfWorkbook);
            XSSFCellStyle xssfCellStyleTwo = getAndSetXSSFCellStyleTwo(sxssfWorkbook);

            // 导出表头
            Row header = sheet.createRow(0);
            // cellnum is the column cursor for the header and is reset for each data row.
            int cellnum = 0;
            log.info("分页查询组件--文件【{}】设置表头...", fileName);
            // Header and data rows walk the same sourceDataType map in the same entry order, which
            // keeps each value under its heading; the map must not change between the two loops.
            for (Map.Entry<String, String> entry : sourceDataType.entrySet()) {
                Cell cell = header.createCell(cellnum);
                cell.setCellStyle(xssfCellStyleHeader);
                cell.setCellValue(entry.getKey());
                // The field key is written first and then replaced by the display name of a
                // field-list entry with that key; if several entries match, the last one wins.
                if (CollectionUtils.isNotEmpty(sourceFieldList)) {
                    for (SourceDataTypeField x : sourceFieldList) {
                        if (StringUtils.isNotEmpty(x.getField()) && StringUtils.isNotEmpty(x.getFieldName())) {
                            if (entry.getKey().equals(x.getField())) {
                                cell.setCellValue(x.getFieldName());
                            }
                        }
                    }
                }

                // Width is counted in 1/256 of a character, so 1024 * 5 = 5120 gives about 20
                // characters.
                sheet.setColumnWidth(cellnum, 1024 * 5);
                cellnum = cellnum + 1;
            }
            // 属性内容数据
            int rownum = 1;
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
            Integer pageCount = 0;
            log.info("分页查询组件--数据查询开始...");
            // Example: total 3 gives i = 0, 1, 2, each fetching one row with offsetPage(i, 1,
            // false); the false skips PageHelper's extra count query.
            for (int i = offset; i < total + offset; i += rowCount) {
                // offsetPage applies only to the next mapper query on this thread, so it must come
                // directly before selectByParam.
                PageHelper.offsetPage(i, rowCount, false);
                List<Map> maps = mySQLDBMapper.selectByParam(dataSourceKey, trimSQL);
                log.info("分页查询组件--offset:{} , rowCount:{} , total:{} , list.size:{}", i, rowCount, total, maps.size());
                // pageCount totals the rows actually fetched, and it is logged later as the number
                // of rows written to the file.
                pageCount = pageCount + maps.size();
                // An empty page ends the loop early, for example when rows were removed after the
                // count.
                if (CollectionUtils.isEmpty(maps)) {
                    break;
                }

                // 设置列数据
                for (Map<String, Object> map : maps) {
                    Row row = sheet.createRow(rownum);
                    cellnum = 0;
                    // sourceDataType目前是循环的表头字段数量，目的就是把每行数据在表头字段里取出
                    for (Map.Entry<String, String> entry : sourceDataType.entrySet()) {
                        Cell cell = row.createCell(cellnum);
                        cell.setCellStyle(xssfCellStyleTwo);

                        // Values are looked up by header key, so header keys must equal the
                        // camel-case aliases in the select list; a key with no match yields null.
                        Object o = map.get(entry.getKey());
                        // Timestamps become yyyy-MM-dd HH:mm:ss text.
                        if (o instanceof Timestamp) {
                            Timestamp timestamp = (Timestamp) o;
                            LocalDateTime dateTime = timestamp.toLocalDateTime();
                            o = dateTime.format(formatter);
                        } else if (o instanceof Double) {
                            BigDecimal bigDecimalValue = new BigDecimal(o.toString());
                            o = bigDecimalValue.toPlainString();
                        } else if (o instanceof Float) {
                            BigDecimal bigDecimalValues = new BigDecimal(o.toString());
                            o = bigDecimalValues.toPlainString();
                        }
                        // Every cell is written as a string.
                        cell.setCellValue(o == null ? null : o.toString());
                        cellnum = cellnum + 1;
                    }

                    rownum = rownum + 1;
                }
            }
            // The WS-LOG logger records a summary of the query and the number of rows written.
            Logger wslog = LoggerFactory.getLogger("WS-LOG");
            wslog.info("分页查询插件：输出对某一数据模型，根据某一个资源筛选查询，并且输出查询结果，如果有导出操作，还要输出多少条数据写入了文件流");
            wslog.info("分页查询插件:对{}，分页查询，筛选资源{}（{}），有{}条数据写入了文件流。", modelTableName, selectSource, whereSql, pageCount);
            log.info("分页查询组件--数据查询结束...");
            // When an export resource is named, the workbook is stored in it as a
            // ByteArrayResource; otherwise, unless the request path is a test path, it is streamed
            // to the current HTTP response.
            if (StringUtils.isNotBlank(cmpData.getExportSource())) {
                ByteArrayResource resource = RuleUtils.getByteArrayResource(fileName, sxssfWorkbook);
                SourceUtils.setSourceValue(initParamToExecute, cmpData.getExportSource(), resource, this.getLoopIndex(), this.getCurrLoopObj());
            } else if (!LpUtils.getCurrentRequestPathIsTest()) {
                ServletRequestAttributes servletRequestAttributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
                HttpServletResponse response = servletRequestAttributes.getResponse();
                responseFileStream(fileName, sxssfWorkbook, response);
            }
            log.info("分页查询组件--文件【{}】导出完成...", fileName);
            // Clears any PageHelper setting left on this thread.
            PageHelper.clearPage();
        } catch (Exception e) {
            log.error("分页查询组件--文件【{}】导出异常：{}", fileName, ExceptionUtils.getStackTrace(e));
            throw e;
        } finally {
            // 释放许可
            smp.release();
            log.info("分页查询组件--导出操作获释放许可成功...");
            // dispose deletes the temporary files that SXSSF writes rows to; exceptions from it
            // are caught here so they do not replace the export's own result.
            try {
                if (sxssfWorkbook != null) {
                    sxssfWorkbook.dispose(); // 释放除全局样式表之外，所有SXSSFSheet的临时文件
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 得到数据类型中资源后缀匹配的数据类型字段
     *
     * @param sourceDataType
     * @param sourceFieldList
     * @return
     */
    private Map<String, String> checkHierarchyDataType(List<SourceDataTypeField> sourceFieldList, Map<String, String> sourceDataType) {
        // If any type value contains ".", the types are rebuilt from sourceFieldList as field to
        // type; otherwise the map comes back unchanged. A null or empty map is returned as is.
        if (MapUtils.isEmpty(sourceDataType)) {
            return sourceDataType;
        }
        // One dotted type is enough to switch, so the scan stops at the first.
        Boolean sourceType = false;
        for (Map.Entry<String, String> entry : sourceDataType.entrySet()) {
            // 获取键和值
            String key = entry.getKey();
            String value = entry.getValue();
            if (value.contains(".")) {
                sourceType = true;
                break;
            }
        }
        // Example: {"items": "a.b"} with fields id:int and name:string gives {"id":"int",
        // "name":"string"}; a null or empty field list keeps the original map.
        if (sourceType && !CollectionUtils.isEmpty(sourceFieldList)) {
            Map<String, String> map = new HashMap<>();
            for(SourceDataTypeField data : sourceFieldList){
                map.put(data.getField(), data.getType());
            }
            return map;
        }

        return sourceDataType;
    }

    /**
     * 多层级结构sourceDataTypeFieldList
     *
     * @param sourceFieldList
     */
    private List<SourceDataTypeField> checkHierarchy(List<SourceDataTypeField> sourceFieldList){
        // Replaces the field list with the deepest-level children of a nested field, copying their
        // field name, type and title; a list with no nested field comes back unchanged, as does a
        // null or empty one.
        if(CollectionUtils.isEmpty(sourceFieldList)){
            return sourceFieldList;
        }

        List<StructureEntity> lastLevelChildEntities = new ArrayList<>();
        try {
            for (SourceDataTypeField data : sourceFieldList) {
                // Each dotted field with children overwrites the result, so the last such field in
                // the list decides the columns.
                if (data.getType().contains(".") && hasChildren(data.getStructureEntity())) {
                    lastLevelChildEntities = getMaxLevelChildEntities(data.getStructureEntity());
                }
            }
        }catch (Exception e){
            // Any error while walking the structure is logged, and whatever was collected before
            // it is kept.
            log.info("逻辑分页获取多层级字段信息异常！" + e);
        }

        if (CollectionUtils.isEmpty(lastLevelChildEntities)) {
            return sourceFieldList;
        }
        List<SourceDataTypeField> sourceDataTypeFieldList = new ArrayList<>();
        for (StructureEntity data: lastLevelChildEntities) {
            SourceDataTypeField sourceDataTypeField = new SourceDataTypeField();
            sourceDataTypeField.setField(data.getFieldName());
            sourceDataTypeField.setType(data.getDataType());
            sourceDataTypeField.setFieldName(data.getTitle());
            sourceDataTypeFieldList.add(sourceDataTypeField);
        }

        return sourceDataTypeFieldList;
    }

    /**
     * Counts levels: a null node or one without children is 1, and any other node is 1 plus its
     * deepest child. Example: a root with a leaf A and a child B that has a leaf C gives A=1, C=1,
     * B=2, root=3.
     */
    private static int getMaxDepth(StructureEntity node) {
        if (node == null || !hasChildren(node)) {
            return 1; // 当前节点不存在子级，深度为1
        }

        int maxDepth = 0;

        for (StructureEntity child : node.getChildList()) {
            maxDepth = Math.max(maxDepth, getMaxDepth(child));
        }

        return maxDepth + 1; // 当前节点有子级，深度再加1
    }

    /**
     * Walks down from node, adding each node whose depth equals targetDepth and not going below
     * it; the root starts at depth 1.
     */
    private static void collectMaxLevelEntities(StructureEntity node, int currentDepth, int targetDepth,
                                                List<StructureEntity> result) {
        if (node == null) {
            return;
        }

        if (currentDepth == targetDepth) {
            result.add(node);
            return;
        }

        if (hasChildren(node)) {
            for (StructureEntity child : node.getChildList()) {
                collectMaxLevelEntities(child, currentDepth + 1, targetDepth, result);
            }
        }
    }

    /**
     * Returns every node on the deepest level, in child-list order. With the tree from
     * getMaxDepth's example, depth 3 yields only C, and A at depth 2 is left out even though it is
     * a leaf.
     */
    public static List<StructureEntity> getMaxLevelChildEntities(StructureEntity root) {
        List<StructureEntity> maxLevelChildren = new ArrayList<>();

        if (root == null) {
            return maxLevelChildren; // 根节点为空，返回空列表
        }

        int maxDepth = getMaxDepth(root);
        collectMaxLevelEntities(root, 1, maxDepth, maxLevelChildren);

        return maxLevelChildren;
    }

    /**
     * Null-safe test used by every tree helper here.
     */
    private static boolean hasChildren(StructureEntity entity) {
        return entity != null && entity.getChildList() != null && !entity.getChildList().isEmpty();
    }

    /**
     * 过滤入参组件中的资源字段名（资源前缀.sourcefieldName）
     *
     * @param sourceDataTypePool 数据类型池
     * @param receiveSource      针对传递的主资源
     * @return
     */
    public String getHeardFieldType(Map<String, Map<String, String>> sourceDataTypePool, String receiveSource) {
        // Returns the first key found by searchSubMap, or receiveSource itself when the pool is
        // null or empty or when nothing matches.
        if (sourceDataTypePool == null || sourceDataTypePool.isEmpty()) {
            log.info("数据类型池为空或未初始化。");
            return receiveSource;
        }

        List<String> keyList = new ArrayList<>(sourceDataTypePool.keySet());
        List<String> foundKeys = searchSubMap(keyList, sourceDataTypePool, receiveSource);

        // searchSubMap returns keys taken from a TreeSet, so "first" is the smallest in string
        // order, not the first one reached.
        if (foundKeys != null && !foundKeys.isEmpty()) {
            String resultKey = foundKeys.get(0);
            log.info("找到的键: {}", resultKey);
            return resultKey;
        } else {
            log.info("未找到匹配的键。");
            return receiveSource;
        }
    }

    /**
     * 递归查找字段类型所指向的数据类型池中的键
     *
     * @param keyList
     * @param sourceDataTypePool
     * @param receiveSource
     * @return
     */
    private List<String> searchSubMap(List<String> keyList, Map<String, Map<String, String>> sourceDataTypePool, String receiveSource) {
        // For each type value of receiveSource that contains ".", collects pool keys that end with
        // that value once "$" is read as ".", then recurses into each new key. TreeSet.add returns
        // false for a key already seen, which ends recursion on repeated or cyclic references.
        TreeSet<String> foundKeys = new TreeSet<>();

        Map<String, String> stringStringMap = sourceDataTypePool.get(receiveSource);
        if (stringStringMap != null) {
            for (Map.Entry<String, String> entry : stringStringMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();

                for (String data : keyList) {
                    // Example: the key "order$item" reads as "order.item" and so matches the type
                    // value "order.item".
                    String dataBak = data.replaceAll("\\$", ".");
                    if (dataBak.endsWith(value) && value.contains(".") && foundKeys.add(data)) {
                        foundKeys.addAll(searchSubMap(keyList, sourceDataTypePool, data));
                    }
                }
            }
        }

        log.info("返回找到的键: {}", foundKeys);
        // The list is in ascending key order.
        return new ArrayList<>(foundKeys);
    }

    // 响应文件流
    private void responseFileStream(String fileName, SXSSFWorkbook sxssfWorkbook, HttpServletResponse response) {
        // Sends the workbook as an attachment named fileName.xlsx, with the name URI-encoded for
        // the header.
        ServletOutputStream out = null;
        try {
            fileName = fileName + ".xlsx";
            response.setHeader("Content-Disposition", "attachment;fileName=" + UriEncoder.encode(fileName));
            out = response.getOutputStream();
            // The workbook is written and flushed here, and the stream is closed in finally.
            sxssfWorkbook.write(out);
            out.flush();
        } catch (Exception e) {

        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Builds the same SELECT and WHERE as exportSQL, fetches one page, and stores total, list,
     * pageSize and pageNum as JSON in the receive resource.
     */
    private void executeSQL(PageTemplateAttriBute pageTemplateAttriBute, InitParamToExecute initParamToExecute) {
        // These defaults apply when the select resource carries no pageNum or pageSize.
        Integer pageNum = 1;
        Integer pageSize = 10;
        // 赋值
        String receiveSource = pageTemplateAttriBute.getReceiveSource();
        String selectSource = pageTemplateAttriBute.getSelectSource();
        List<ModelTableColumn> modelTableColumns = pageTemplateAttriBute.getModelTableColumns();
        String dataSourceId = pageTemplateAttriBute.getDataSourceId();
        String modelTableName = pageTemplateAttriBute.getModelTableName();

        // 组装 select 部分
        if (modelTableColumns.isEmpty()) {
            log.error("主键查询---modelTableColumns数据为空");
            return;
        }

        List<String> fileds = new ArrayList<>();
        // Same alias and decryption rule as the export path.
        modelTableColumns.forEach(column -> {
            String value = this.decrypt(pageTemplateAttriBute.getDataModelId(), column.getColumnName());
            if (StringUtils.isNotEmpty(value) && (value.contains("decrypt") || value.contains("AES_DECRYPT"))) {
                fileds.add(" " + value + "  as '" + RuleTableUtil.toCamelCase(column.getColumnName()) + "'");
            } else {
                fileds.add("`" + column.getColumnName() + "`" + " as '" + RuleTableUtil.toCamelCase(column.getColumnName()) + "'");
            }
        });
        if (fileds == null) {
            throw new RuntimeException("选择资源数据为空！");
        }

        // 组装    语句
        Integer loopIndex = this.getLoopIndex();
        Object currLoopObj = this.getCurrLoopObj();
        // The same select resource supplies filter values and the paging fields.
        Object select = SourceUtils.getSourceValue(initParamToExecute, selectSource, loopIndex, currLoopObj);
        VariateObject variateSelect = (VariateObject) select;
        Map<String, Object> mapSelect = variateSelect;

        // 组装 where 部分
        String whereSql = this.filterCriteria(initParamToExecute,
                modelTableColumns, pageTemplateAttriBute.getFilterCondition(), mapSelect, pageTemplateAttriBute.getOrderField(), pageTemplateAttriBute.getFilterConditions());

        String data = String.join(",", fileds);
        if (MyMapperConfig.isPostgresqlDB(dataSourceId)) {
            data = data.replaceAll("`", "\"");
            data = data.replaceAll("'", "\"");

            if (data.contains("convert_from") && data.contains("convert_to")) {
                data = data.replaceAll("\"base64\"", "'base64'");
                data = data.replaceAll("convert_to\\( \"", "convert_to( '");
                data = data.replaceAll("\", \"UTF8\"\\), \"aes-ecb\"\\), \"UTF8\"\\)", "', 'UTF8'), 'aes-ecb'), 'UTF8')");
                data = data.replaceAll("\"\\|", "'");
            } else if (data.contains("gs_decrypt") && data.contains("aes128")) {
                data = data.replaceAll("\"\\|", "'");
            }
        }

        String sql = "select " + data + " from " + modelTableName + " where 1 = 1 " + whereSql;
        log.info("逻辑引擎分页插件sql：select ... from {} where 1 = 1 {}", modelTableName, whereSql);


        // pageNum and pageSize are read from the select map; a non-numeric value makes parseInt
        // throw NumberFormatException.
        String trimSQL = sql.trim();
        //分页配置
        if (ObjectUtil.isNotEmpty(mapSelect) && ObjectUtil.isNotEmpty(mapSelect.get("pageNum"))) {
            pageNum = Integer.parseInt(mapSelect.get("pageNum").toString());
        }
        if (ObjectUtil.isNotEmpty(mapSelect) && ObjectUtil.isNotEmpty(mapSelect.get("pageSize"))) {
            pageSize = Integer.parseInt(mapSelect.get("pageSize").toString());
        }
        // 通用参数校验
        Utils.checkPage(pageNum, pageSize);

        log.info("分页查询组件--执行查询 表:{} ,条件:{}", modelTableName, whereSql);
        MySQLDBMapperCommon mySQLDBMapper = (MySQLDBMapperCommon) MapperDialectBeanUtils.getDynamicMapperDialectBean(pageTemplateAttriBute.getDataSourceId(), "MySQLDBMapper");
        String dataSourceKey = SourceUtils.dataSourceKey(dataSourceId, pageTemplateAttriBute.getDataModelId());
        // startPage binds to the next query on this thread, so nothing may run between it and
        // selectByParam; clearPage afterwards keeps the setting from reaching a later query.
        PageHelper.startPage(pageNum, pageSize);
        // With PageHelper active the returned list is a Page that carries the total, which
        // PageInfo reads below.
        List<Map> maps = mySQLDBMapper.selectByParam(dataSourceKey, trimSQL);
        PageHelper.clearPage();
        if (CollectionUtils.isNotEmpty(maps)) {
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
            // Timestamps are rewritten in place as yyyy-MM-dd HH:mm:ss strings; only values of
            // existing keys change.
            maps.forEach(mapData -> {
                if (!mapData.isEmpty()) {
                    mapData.forEach((key, value) -> {
                        Object valueMsg = value;
                        if (valueMsg instanceof Timestamp) {
                            Timestamp timestamp = (Timestamp) valueMsg;
                            LocalDateTime dateTime = timestamp.toLocalDateTime();
                            valueMsg = dateTime.format(formatter);
                            mapData.put(key, valueMsg.toString());
                        }
                    });
                }
            });
        }
        // Example: pageNum 2, pageSize 10 and 25 matching rows give total 25, pageNum 2, pageSize
        // 10 and a list of 5 rows.
        PageInfo<Map> mapPageInfo = new PageInfo<>(maps);
        JSONObject json = new JSONObject();
        json.put("total", mapPageInfo.getTotal());
        json.put("list", mapPageInfo.getList());
        json.put("pageSize", mapPageInfo.getPageSize());
        json.put("pageNum", mapPageInfo.getPageNum());
        Logger wslog = LoggerFactory.getLogger("WS-LOG");
        wslog.info("分页查询插件：输出对某一数据模型，根据某一个资源筛选查询，并且输出查询结果，如果有导出操作，还要输出多少条数据写入了文件流");
        wslog.info("分页查询插件:对{}，分页查询，筛选资源{}（{}），查询结果{}。", modelTableName, selectSource, whereSql, json);
        // The JSON lands in the receive resource, resolved for the current loop position.
        SourceUtils.setSourceValue(initParamToExecute, receiveSource, json, loopIndex, currLoopObj);
    }

    /**
     * 拼装where 部分
     *
     * @param initParamToExecute  上下文组件
     * @param columnList          主键查询表的列
     * @param filterConditionList 条件参数
     * @param mapSelect           查询数据的分页参数
     * @param orderField          排序字段参数
     * @return
     */
    public String filterCriteria(InitParamToExecute initParamToExecute, List<ModelTableColumn> columnList,
                                 List<FilterCondition> filterConditionList, Map<String, Object> mapSelect, List<OrderField> orderField, List<FilterConditions> filterConditions) {
        // 主键查询的列名
        Map<String, String> fieldColumnMap = columnList.stream().collect(Collectors.toMap(c -> RuleTableUtil.toCamelCase(c.getColumnName()), ModelTableColumn::getColumnName));
        //旧版组装过滤条件sql
        String filterSql = getFilterSql(initParamToExecute, fieldColumnMap, filterConditionList, mapSelect, "old");

        //新版组装过滤条件
        if (!CollUtil.isEmpty(filterConditions)) {
            // A non-empty grouped condition list replaces the flat result. The flat list is still
            // processed first, which rewrites its conditions in place. The camel-case map above
            // throws IllegalStateException from Collectors.toMap if two columns give the same
            // camel name.
            filterSql = getFilterSqlNew(initParamToExecute, fieldColumnMap, filterConditions, mapSelect,"new");
        }
        // 拼接排序字段
        String orderSql = getOrderBySql(fieldColumnMap, orderField);
        // The WHERE tail comes first and the ORDER BY clause after it, e.g. " and age='5' "
        // followed by " ORDER BY userId desc".
        return filterSql + orderSql;
    }

    /**
     * 组装多个过滤条件sql
     *
     * @param initParamToExecute
     * @param fieldColumnMap
     * @param filterConditions
     * @param mapSelect
     * @return sql
     */
    private String getFilterSqlNew(InitParamToExecute initParamToExecute, Map<String, String> fieldColumnMap, List<FilterConditions> filterConditions, Map<String, Object> mapSelect,String msg) {
        // Wraps each group's conditions in parentheses joined by the group's connective. Example:
        // a group with logic "and" and the condition age = 5 gives "and  ( 1 = 1  and age='5' ) ".
        // A group with no conditions, or none that yield SQL, adds nothing.
        if (CollUtil.isEmpty(filterConditions)) {
            return "";
        }
        String sql = "";
        for (FilterConditions filterData : filterConditions) {
            List<FilterCondition> filterConditionList = filterData.getConditions();
            if (CollectionUtils.isEmpty(filterConditionList)) {
                continue;
            }
            String sqlValue = getFilterSql(initParamToExecute, fieldColumnMap, filterConditionList, mapSelect,msg);
            if (StringUtils.isEmpty(sqlValue)) {
                continue;
            }
            // The "1 = 1" inside the parentheses takes the leading connective of the group's first
            // condition.
            sql = sql + logicSymbol(filterData.getLogicSymbol()) + "  ( 1 = 1 " + sqlValue + ") ";
        }
        return sql;
    }

    /**
     * 组装过滤条件sql
     *
     * @param initParamToExecute
     * @param fieldColumnMap
     * @param filterConditionList
     * @param mapSelect
     * @return sql
     */
    private String getFilterSql(InitParamToExecute initParamToExecute, Map<String, String> fieldColumnMap, List<FilterCondition> filterConditionList, Map<String, Object> mapSelect,String msg) {
        // Turns conditions into " and|or column op value " fragments, rewriting each condition in
        // place: object1 becomes the real column name, operator its SQL form, and object2 the
        // typed or resource value. msg chooses the flag that marks a resource value: inputFlag2
        // for grouped conditions, inputFlag for the flat list.
        if (CollUtil.isEmpty(filterConditionList)) {
            return "";
        }
        filterConditionList.forEach(filterCondition -> {
            // The reference is reduced to a field name, which must be a camel-case key of
            // fieldColumnMap; a blank or unknown name clears object1, so the filter below drops
            // the condition.
            filterCondition.setObject1(SourceUtils.getSourcefieldName(filterCondition.getObject1()));
            if (StringUtils.isBlank(filterCondition.getObject1()) || !fieldColumnMap.containsKey(filterCondition.getObject1())) {
                filterCondition.setObject1(null);
                return;
            }
            filterCondition.setObject1(fieldColumnMap.get(filterCondition.getObject1()));
            filterCondition.setOperator(OperatorEnum.getSqlOperator(filterCondition.getOperator()));
            Boolean msgBoolean = false;
            // Only an explicit false means "read from a resource"; null or true keeps object2 as
            // typed.
            if ("new".equals(msg)) {
                if (filterCondition.getInputFlag2() != null && !filterCondition.getInputFlag2()) {
                    msgBoolean = true;
                }
            } else {
                if (filterCondition.getInputFlag() != null && !filterCondition.getInputFlag()) {
                    msgBoolean = true;
                }
            }
            // 非直接输入时，从资源中取值
            if (msgBoolean) {
                // A null or blank resource value clears object2 and so drops the condition. An
                // array becomes a comma list for an in operator, any other value its toString, and
                // the result passes through MysqlDBCmp.transSqlKeyWord.
                Object value = SourceUtils.getSourceValue(initParamToExecute, filterCondition.getObject2(), this.getLoopIndex(), this.getCurrLoopObj());
                if (Objects.nonNull(value) && StringUtils.isNoneBlank(value.toString())) {
                    if (value instanceof VariateArray) {
                        if (((VariateArray) value).size() > 0) {
                            filterCondition.setObject2(CollUtil.join(((VariateArray) value), ","));
                        }
                    } else {
                        filterCondition.setObject2(value.toString());
                    }
                    String transValue = MysqlDBCmp.transSqlKeyWord(filterCondition.getObject2());
                    filterCondition.setObject2(transValue);
                } else {
                    filterCondition.setObject2(null);
                }
            }
        });
        // Only conditions whose column, operator and value are all non-blank produce SQL.
        filterConditionList = filterConditionList.stream().filter(c -> StringUtils.isNotBlank(c.getObject1()) && StringUtils.isNotBlank(c.getOperator()) && StringUtils.isNotBlank(c.getObject2())).collect(Collectors.toList());
        // 查询条件
        String filterSql = "";

        for (FilterCondition filter : filterConditionList) {
            // The order of checks matters: any operator containing "in" is handled as a list
            // first, then "like", then comparisons; an operator that matches none of them adds
            // nothing.
            if (filter.getOperator().contains("in")) {
                String[] values = filter.getObject2().split(",");
                // Example: object2 "a, 'b'" splits into "a" and " 'b'", and quoteValue trims and
                // strips the quotes, giving ('a','b').
                values = Arrays.stream(values).map(v -> quoteValue(v)).collect(Collectors.toList()).toArray(new String[0]);
                String data = String.join("','", values);
                filterSql += " " + logicSymbol(filter.getLogicSymbol()) + " " + filter.getObject1() + filter.getOperator() + "('" + data + "') ";
            } else if (filter.getOperator().contains("like")) {
                // The value is wrapped as '%v%', so it matches anywhere in the column.
                filterSql += " " + logicSymbol(filter.getLogicSymbol()) + " " + filter.getObject1() + filter.getOperator() + " '%" + quoteValue(filter.getObject2()) + "%' ";
            } else if (filter.getOperator().contains("=") || filter.getOperator().contains(">") || filter.getOperator().contains("<")) {
                // Comparison values are quoted as strings: age with >= and 18 gives " and
                // age>='18' ".
                filterSql += " " + logicSymbol(filter.getLogicSymbol()) + " " + filter.getObject1() + filter.getOperator() + "'" + quoteValue(filter.getObject2()) + "' ";
            }
        }

        return filterSql;
    }

    // 字符串常量内容：去除首尾引号并转义反斜杠
    private static String quoteValue(String input) {
        // Example: 'a\b' becomes a\\b, because the outer quotes are stripped first and then each
        // backslash is doubled.
        return removeQuotes(input).replace("\\", "\\\\");
    }

    // 逻辑连接符只取 and / or
    private static String logicSymbol(String symbol) {
        // A null, blank or any value other than "or" (in any case) yields "and".
        return "or".equalsIgnoreCase(StringUtils.trim(symbol)) ? "or" : "and";
    }

    // 排序方向只取 asc / desc
    private static String orderDirection(String direction) {
        // Any value other than "desc" (in any case), including null, yields "asc".
        return "desc".equalsIgnoreCase(StringUtils.trim(direction)) ? "desc" : "asc";
    }


    // 去除字符串首尾的引号，并替换其中的单引号
    public static String removeQuotes(String input) {
        // Trims, strips one quote from each end, and replaces the remaining single quotes with ’
        // so they cannot close the SQL literal: O'Neil becomes O’Neil. A null input throws
        // NullPointerException.
        return input.trim().replaceAll("^[\"']|[\"']$", "").replaceAll("'", "’");
    }

    /**
     * 拼接升序或者倒序排，没有有效排序字段时不排序
     *
     * @param fieldColumnMap
     * @param orderField     排序字段参数
     * @return
     */
    private String getOrderBySql(Map<String, String> fieldColumnMap, List<OrderField> orderField) {
        // Removes order fields whose name is not a camel-case key from the caller's own list, so
        // the list must be modifiable and non-null. The emitted name is the camel name, which
        // matches the aliases in the select list.
        Iterator<OrderField> iterator = orderField.iterator();
        while (iterator.hasNext()) {
            OrderField orderFieldTemp = iterator.next();
            if (!fieldColumnMap.containsKey(orderFieldTemp.getFieldName())) {
                iterator.remove();
            }
        }
        if (CollUtil.isEmpty(orderField)) {
            return "";
        }

        String orderSql = "";
        for (OrderField order : orderField) {
            // Example: userId desc and name with no direction give " ORDER BY userId desc, name
            // asc", after substring cuts the trailing ", ".
            orderSql += order.getFieldName() + " " + orderDirection(order.getOrderDirection()) + ", ";
        }
        if (StringUtils.isNotEmpty(orderSql)) {
            orderSql = " ORDER BY " + orderSql.substring(0, orderSql.length() - 2);
        }
        return orderSql;
    }


    /**
     * Builds a range condition on key from text that matches INTERVAL_REG; empty or other text
     * gives "". Example: "[10, 20)" gives key>=10 and key<20, and "(-Infinity, 5]" gives key<=5.
     */
    public static String interval(String key, String val) {
        if (StringUtils.isEmpty(val)) {
            return "";
        }
        String value = "";
        if (isInterval(val)) {
            Interval interval = parseInterval(val);
            Object maxValue = interval.getMaxValue();
            Object minValue = interval.getMinValue();
            boolean isMaxInclusive = interval.isMaxInclusive;
            boolean isMinInclusive = interval.isMinInclusive;

            String minOperator = "";
            // An infinite bound adds no comparison; parseValue turns -Infinity and Infinity into
            // Double infinities.
            if (!(minValue instanceof Double) || (double) minValue != Double.NEGATIVE_INFINITY) {
                minOperator = isMinInclusive ? ">=" : ">";
            }
            String maxOperator = "";
            if (!(maxValue instanceof Double) || (double) maxValue != Double.POSITIVE_INFINITY) {
                maxOperator = isMaxInclusive ? "<=" : "<";
            }

            // Date bounds are formatted and quoted, while other bounds go in unquoted through
            // toString.
            String max = maxValue instanceof Date ? "'" + DateUtil.dateFormat((Date) maxValue, "yyyy-MM-dd HH:mm:ss") + "'" : maxValue.toString();
            String min = minValue instanceof Date ? "'" + DateUtil.dateFormat((Date) minValue, "yyyy-MM-dd HH:mm:ss") + "'" : minValue.toString();
            StringBuilder valSb = new StringBuilder();
            // Lower and upper comparisons are joined with " and " only when both are present.
            if (StringUtil.isNotBlank(minOperator)) {
                valSb.append(key + minOperator + min);
            }
            if (StringUtil.isNotBlank(maxOperator)) {
                if (valSb.length() > 0) {
                    valSb.append(" and " + key + maxOperator + max);
                } else {
                    valSb.append(key + maxOperator + max);
                }
            }
            value = valSb.toString();
        }
        return value;
    }


    /**
     * 判断区间的正则
     *
     * @param expression
     * @return
     */
    public static boolean isInterval(String expression) {

        // matches tests the whole string, so any surrounding text makes the result false.
        return expression.matches(INTERVAL_REG);
    }

    /**
     * A parsed range: each bound is a Date, Integer, Double or String, and each end records
     * whether it is closed.
     */
    static class Interval {
        private Object minValue;
        private Object maxValue;
        private boolean isMinInclusive;
        private boolean isMaxInclusive;

        public Interval(Object minValue, Object maxValue, boolean isMinInclusive, boolean isMaxInclusive) {
            this.minValue = minValue;
            this.maxValue = maxValue;
            this.isMinInclusive = isMinInclusive;
            this.isMaxInclusive = isMaxInclusive;
        }

        public Object getMinValue() {
            return minValue;
        }

        public Object getMaxValue() {
            return maxValue;
        }

        public boolean isMinInclusive() {
            return isMinInclusive;
        }

        public boolean isMaxInclusive() {
            return isMaxInclusive;
        }
    }


    /**
     * Reads the bracket and bound groups by number and returns null when the text is not a range.
     */
    public static Interval parseInterval(String intervalExpression) {
        Pattern regexPattern = Pattern.compile(INTERVAL_REG);
        Matcher matcher = regexPattern.matcher(intervalExpression);

        if (matcher.matches()) {
            String intervalTypeStart = matcher.group(1);
            String intervalTypeEnd = matcher.group(8);
            boolean isMinInclusive = intervalTypeStart.equals("[");
            boolean isMaxInclusive = intervalTypeEnd.equals("]");

            // Example: "(1.5, 10]" gives min 1.5 as a Double, max 10 as an Integer, an open min
            // and a closed max.
            Object minValue = parseValue(matcher.group(2));
            Object maxValue = parseValue(matcher.group(5));

            return new Interval(minValue, maxValue, isMinInclusive, isMaxInclusive);
        } else {
            // 非区间，返回 null
            return null;
        }
    }

    /**
     * Tries Date, then Integer, then Double, and otherwise returns the text. A Date needs the full
     * yyyy-MM-dd HH:mm:ss form, and integers beyond int range fall through to Double.
     */
    public static Object parseValue(String value) {
        // 尝试解析为日期
        try {
            // SimpleDateFormat is not thread-safe, so each call creates its own.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = dateFormat.parse(value);
            return date;
        } catch (ParseException e) {
            // 不是日期，继续尝试解析为其他类型
        }

        // 尝试解析为整数
        try {
            Integer intValue = Integer.parseInt(value);
            return intValue;
        } catch (NumberFormatException e) {
            // 不是整数，继续尝试解析为其他类型
        }

        // 尝试解析为浮点数
        try {
            Double doubleValue = Double.parseDouble(value);
            return doubleValue;
        } catch (NumberFormatException e) {
            // 不是浮点数，返回原始字符串
        }

        return value; // 返回原始字符串值
    }


    /**
     * Sets columns 0 to 10 to the same width of about 20 characters.
     */
    private void setSheet(Sheet sheet) {
        sheet.setColumnWidth(0, 1024 * 5);
        sheet.setColumnWidth(1, 1024 * 5);
        sheet.setColumnWidth(2, 1024 * 5);
        sheet.setColumnWidth(3, 1024 * 5);
        sheet.setColumnWidth(4, 1024 * 5);
        sheet.setColumnWidth(5, 1024 * 5);
        sheet.setColumnWidth(6, 1024 * 5);
        sheet.setColumnWidth(7, 1024 * 5);
        sheet.setColumnWidth(8, 1024 * 5);
        sheet.setColumnWidth(9, 1024 * 5);
        sheet.setColumnWidth(10, 1024 * 5);
    }

    /**
     * Header style: bold 14-point font, no wrapping, centred both ways.
     */
    private XSSFCellStyle getAndSetXSSFCellStyleHeader(SXSSFWorkbook sxssfWorkbook) {
        // 标题的样式
        XSSFCellStyle xssfCellStyle = (XSSFCellStyle) sxssfWorkbook.createCellStyle();
        Font font = sxssfWorkbook.createFont();
        font.setFontHeightInPoints((short) 14);
        font.setBold(true);
        xssfCellStyle.setFont(font);

        // 关闭自动换行
        xssfCellStyle.setWrapText(false);
        // 居中对齐
        xssfCellStyle.setAlignment(HorizontalAlignment.CENTER);
        xssfCellStyle.setVerticalAlignment(VerticalAlignment.CENTER);
        return xssfCellStyle;
    }

    /**
     * Data style: centred, no wrapping, a thin black border on all four sides, and number format
     * "0".
     */
    private XSSFCellStyle getAndSetXSSFCellStyleTwo(SXSSFWorkbook sxssfWorkbook) {
        // 列数据
        XSSFCellStyle xssfCellStyle = (XSSFCellStyle) sxssfWorkbook.createCellStyle();
        XSSFDataFormat format = (XSSFDataFormat) sxssfWorkbook.createDataFormat();

        // 自动换行关闭
        xssfCellStyle.setWrapText(false);
        // 居中对齐
        xssfCellStyle.setAlignment(HorizontalAlignment.CENTER);

        // 设置边框
        xssfCellStyle.setBorderBottom(BorderStyle.THIN);   //设置下边框
        xssfCellStyle.setBorderRight(BorderStyle.THIN);    //设置右边框
        xssfCellStyle.setBorderTop(BorderStyle.THIN);      //设置上边框
        xssfCellStyle.setBorderLeft(BorderStyle.THIN);     //设置左边框

        // 设置边框颜色
        xssfCellStyle.setBottomBorderColor(IndexedColors.BLACK.getIndex());   //设置下边框颜色
        xssfCellStyle.setRightBorderColor(IndexedColors.BLACK.getIndex());    //设置右边框颜色
        xssfCellStyle.setTopBorderColor(IndexedColors.BLACK.getIndex());      //设置上边框颜色
        xssfCellStyle.setLeftBorderColor(IndexedColors.BLACK.getIndex());     //设置左边框颜色  为黑色

        xssfCellStyle.setVerticalAlignment(VerticalAlignment.CENTER);

        // Format "0" shows numeric cells as whole numbers; the export writes every cell as text.
        xssfCellStyle.setDataFormat(format.getFormat("0"));
        return xssfCellStyle;
    }


    /**
     * 解密逻辑
     *
     * @param dataModelId
     * @param fieldValue   字段值
     * @return
     */
    public String decrypt(String dataModelId, String fieldValue) {
        // Returns the column name unchanged unless the model's encryption info has a key, a driver
        // class and a field-encryption map listing this column. In that case it returns a CASE
        // expression that decrypts Base64-shaped values and passes all other values through. The
        // info is fetched on each call, so once per selected column.
        log.info("逻辑引擎新增插件-dataModelId：{}，fieldValue：{}，fieldName：{}，", dataModelId, fieldValue);
        /** 查询加密信息  */
        RuleModelSecre ruleModelSecre = ruleChainSdkService.detailModelSecreMsg(dataModelId);
        log.info("逻辑引擎新增插件-获取模型加密信息及字段是否加密信息 driveClass：{}，fieldIsEncryption：{}",
                ruleModelSecre.getDriveClass(), ruleModelSecre.getFieldIsEncryption());
        // All three settings must be non-empty before any rewrite happens.
        if (!StringUtils.isEmpty(ruleModelSecre.getSecretKey()) && !StringUtils.isEmpty(ruleModelSecre.getDriveClass())
                && !org.springframework.util.CollectionUtils.isEmpty(ruleModelSecre.getFieldIsEncryption())) {

            /** 1、校验      是否需要解密  */
            for (Map.Entry<String, String> entry : ruleModelSecre.getFieldIsEncryption().entrySet()) {
                // 获取键和值
                String key = entry.getKey();
                String value = entry.getValue();
                // Only the entry whose key equals the column changes fieldValue; the entry's value
                // is not read.
                if (key.equals(fieldValue)) {
                    String driveClass = ruleModelSecre.getDriveClass();
                    // The driver class picks the SQL dialect; a driver that none of these branches
                    // names leaves the column name as it is.
                    if ((driveClass.contains("com.mysql.jdbc.Driver") || driveClass.contains("com.mysql.cj.jdbc.Driver"))) {
                        fieldValue = " CASE WHEN " + fieldValue + " REGEXP '^[A-Za-z0-9+/]+={0,2}$' THEN " +
                                "  CONVERT(AES_DECRYPT(FROM_BASE64(" + fieldValue + "), '" + ruleModelSecre.getSecretKey() + "') USING utf8) " +
                                "  ELSE " + fieldValue + "  END ";
                    } else if (driveClass.contains("org.postgresql.Driver")) {
                        // '| marks the single quotes that the callers' PostgreSQL step restores
                        // after it turns quotes into double quotes.
                        fieldValue = " CASE WHEN " + fieldValue + " ~ '|^[A-Za-z0-9+/]+={0,2}$'| THEN " +
                                " convert_from(decrypt(decode(" + fieldValue + ", 'base64'), convert_to( '" + ruleModelSecre.getSecretKey() + "', 'UTF8'), 'aes-ecb'), 'UTF8') " +
                                " ELSE " + fieldValue + "  END ";
                    } else if (driveClass.contains("com.huawei.gaussdb.jdbc.Driver")) {
                        // GaussDB uses gs_decrypt with aes128, and its literals carry the same '|
                        // markers.
                        fieldValue = " CASE WHEN " + fieldValue + " ~ '|^[A-Za-z0-9+/]+={0,2}$'| THEN gs_decrypt( " +
                                fieldValue + ", '|" + ruleModelSecre.getSecretKey() + "'|, '|aes128'| ) ELSE " + fieldValue + "  END ";
                    }
                }
            }
            return fieldValue;
        }
        return fieldValue;
    }
}
