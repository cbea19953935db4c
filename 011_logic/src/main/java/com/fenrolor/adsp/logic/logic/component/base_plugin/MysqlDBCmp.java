/*
 * Runs a configured SQL statement as a LiteFlow node and either stores its result in a rule source
 * or turns a SELECT's rows into an Excel workbook. process decodes the Base64 SQL from the
 * component data. It sends paged or plain runs to executeSQL, and sends runs with an export flag
 * or export source to exportSQL. Both paths first call sqlStr, which finds ${...} and #{...}
 * placeholders, resolves them from the declared input parameters and splices the formatted values
 * into the text. Both paths also pass SELECTs through rebuildSelectWithAliases, so result-map keys
 * match the field keys used for columns and objects. Exports share a 50-permit semaphore and fetch
 * rows page by page through PageHelper's thread-bound paging.
 */
package com.fenrolor.adsp.logic.logic.component.base_plugin;

import cn.hutool.core.date.DatePattern;

import com.fenrolor.adsp.common.utils.JSONUtil;
import com.fenrolor.adsp.logic.logic.attribute.MysqlDBAttriBute;
import com.fenrolor.adsp.logic.logic.attribute.PageAttrbute;
import com.fenrolor.adsp.logic.logic.attribute.RuleSourceBaseDTO;
import com.fenrolor.adsp.logic.logic.attribute.Source;
import com.fenrolor.adsp.logic.logic.attribute.util.LpUtils;
import com.fenrolor.adsp.logic.logic.attribute.util.RuleTableUtil;
import com.fenrolor.adsp.logic.logic.attribute.util.RuleUtils;
import com.fenrolor.adsp.logic.logic.entity.SourceDataTypeField;
import com.fenrolor.adsp.logic.logic.enums.SourceTypeEnum;
import com.fenrolor.adsp.logic.logic.mapper.MySQLDBMapperCommon;
import com.fenrolor.adsp.logic.logic.source.InitParamToExecute;
import com.fenrolor.adsp.logic.logic.source.SourceUtils;
import com.fenrolor.adsp.logic.logic.source.entity.Variate;
import com.fenrolor.adsp.logic.logic.source.entity.VariateArray;
import com.fenrolor.adsp.logic.logic.source.entity.VariateObject;
import com.fenrolor.adsp.ability.data.common.util.MapperDialectBeanUtils;
import com.alibaba.druid.sql.ast.SQLExpr;
import com.alibaba.druid.sql.ast.SQLLimit;
import com.alibaba.druid.sql.ast.expr.SQLIntegerExpr;
import com.alibaba.druid.sql.ast.statement.SQLSelectQuery;
import com.alibaba.druid.sql.ast.statement.SQLSelectQueryBlock;
import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;
import com.yomahub.liteflow.annotation.LiteflowComponent;
import com.yomahub.liteflow.core.NodeComponent;

import java.io.CharArrayWriter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.Semaphore;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import lombok.extern.slf4j.Slf4j;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.select.SelectBody;
import net.sf.jsqlparser.statement.select.SelectExpressionItem;
import net.sf.jsqlparser.statement.select.SelectItem;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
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

/**
 * Registered with LiteFlow under the node id "mysql"; the component data is read as
 * MysqlDBAttriBute on every call to process.
 */
@LiteflowComponent("mysql")
@Slf4j
public class MysqlDBCmp extends NodeComponent {

  /**
   * Separators for source references: "$" joins the segments of a typed reference, "#" sends the
   * type lookup through dataType, "." splits a placeholder name from its field, and "/" joins a
   * source path to a sub-field; the split forms are regex-escaped for String.split.
   */
  final String jointDollar = "$";
  final String splitDollar = "\\$";
  final String jointWell = "#";
  final String splitDot = "\\.";
  final String jointDot = ".";
  final String slash = "/";

  /**
   * Limits concurrent exports on this component instance to 50; exportSQL takes a permit without
   * waiting and returns it in its finally block, so a failed or early-returning export still frees
   * its slot.
   */
  private final Semaphore smp = new Semaphore(50);

  @Override
  public void process() throws Exception {
    log.info("mysql组件--执行开始...");
    // Component data is read fresh on each run; its SQL is Base64-encoded and is replaced on the
    // object by the decoded text.
    MysqlDBAttriBute cmpData = this.getCmpData(MysqlDBAttriBute.class);
    String sql = cmpData.getSql();
    if (!StringUtils.isEmpty(sql)) {
      try {
        // new String uses the platform default charset; if the text is not valid Base64, the error
        // is logged and the raw text is kept and run as it is.
        byte[] decodedBytes = Base64.getDecoder().decode(sql);
        sql = new String(decodedBytes);
        cmpData.setSql(sql);
      } catch (Exception e) {
        log.error("mysql插件进行sql解码有误:", e);
      }
    }
    // Serialised after decoding, so the logs below show the decoded SQL.
    String cmpDataStr = JSONUtil.toJson(cmpData);
    String receiveSouce = cmpData.getReceiveSouce();
    // Checked after decoding; an empty or whitespace-only statement ends the node without writing
    // any output.
    if (StringUtils.isBlank(sql)) {
      log.error("mysql组件--sql校验失败，执行终止... cmpData:{}", cmpDataStr);
      return;
    }

    log.info("mysql组件--绑定参数 cmpData:{}", cmpDataStr);

    // WS-LOG is a separate named logger that receives a plain-language trace of the template, the
    // final SQL and the row counts.
    Logger wslog = LoggerFactory.getLogger("WS-LOG");
    wslog.info("sql读写插件：输出sql模板和具体的sql语句，如果有导出操作，还要输出多少条数据写入了文件流，可以用多行输出。");
    wslog.info("sql读写插件: sql模板是：{}", sql);
    String trimSQL = sql.trim();
    // The first whitespace-separated token, e.g. "select" for "select a from t", chooses the
    // statement kind; every comparison below ignores case.
    String firstDML = trimSQL.split("\\s")[0];

    // Shared run context holding source definitions, type pools and values; it is passed to every
    // helper that reads or writes sources.
    InitParamToExecute initParamToExecute = getContextBean(InitParamToExecute.class);
    
    // Paging takes precedence: with pageFlag set, the export flags are ignored and the statement
    // goes to executeSQL, which pages only SELECTs.
    if (BooleanUtils.isTrue(cmpData.getPageFlag())) {
    	
    	// 分页功能--查询库
    	log.info("mysql组件--执行SQL操作开始...");
    	executeSQL(firstDML, cmpData, initParamToExecute);
    	log.info("mysql组件--执行SQL操作开始...");
    	
    }else {
    	
    	// 导出功能--查询库
        if (BooleanUtils.isTrue(cmpData.getExportFlag()) || StringUtils.isNotBlank(cmpData.getExportSource())) {
        	
        	log.info("mysql组件--执行导出操作开始...");
        	
        	// An export needs a receive source because the column headers come from that source's
        	// field types; sql is already known to be non-blank here.
        	if (StringUtils.isBlank(sql) || StringUtils.isBlank(receiveSouce)) {
        	  log.error("mysql组件--导出出参校验失败，执行终止... cmpData:{}", cmpDataStr);
        	  return;
        	}
        	exportSQL(firstDML, cmpData, initParamToExecute);
        	log.info("mysql组件--执行导出操作结束...");
        	
        }else {
        
        	// sql查询
        	log.info("mysql组件--执行SQL操作开始...");
        	executeSQL(firstDML, cmpData, initParamToExecute);
    		log.info("mysql组件--执行SQL操作开始...");
        }
    
    }

    log.info("mysql组件--执行完毕...");

  }

  /**
   * Builds a one-sheet .xlsx with SXSSFWorkbook from a SELECT, reading rows in pages of at most
   * 500, then stores the file in exportSource or writes it to the current HTTP response. It throws
   * when all permits are taken. Any failure inside is logged with its stack trace and rethrown
   * after the permit is returned and the workbook's temporary files are removed.
   */
  private void exportSQL(String firstDML, MysqlDBAttriBute cmpData, InitParamToExecute initParamToExecute) throws Exception {
    
    // Acquired before the try block, so the release in finally runs only for a permit that is
    // actually held.
    Boolean tryAcquire = smp.tryAcquire();
    if (!tryAcquire) {
      log.error("mysql组件--导出操作获取许可失败 permit:{}", tryAcquire);
      throw new Exception("当前下载人数多，请稍后再试!");
    }
    log.info("mysql组件--导出操作获取许可成功 permit:{}", tryAcquire);
    
    String fileName = null;
    SXSSFWorkbook sxssfWorkbook = null;
    String sqlStrExec;
    long total;
    int offset;
    int rowCount;
    Integer fileCount;
    
    int rownum;
    String receiveSouce = cmpData.getReceiveSouce();
    // Mapper bean looked up by the configured data source id and the bean name "MySQLDBMapper".
    MySQLDBMapperCommon mySQLDBMapper = (MySQLDBMapperCommon) MapperDialectBeanUtils.getDynamicMapperDialectBean(cmpData.getDataSourceId(), "MySQLDBMapper");
    try {
      // A non-SELECT statement is only logged; the export still runs it through the paging queries
      // below.
      if (!"SELECT".equalsIgnoreCase(firstDML)) {
        log.error("mysql组件--导出操作类型异常 firstDQL:{}", firstDML);
      }
      // File name without extension: the configured name when inputFlag is set and a name is
      // given, otherwise the current time in Hutool's pure date-time pattern (yyyyMMddHHmmss).
      if (BooleanUtils.isTrue(cmpData.getInputFlag()) && StringUtils.isNotBlank(cmpData.getFileName())) {
        // 手动指定了文件名称
        fileName = cmpData.getFileName();
      }else {
        //自动默认文件定义名称（当前时间）
        fileName = DatePattern.PURE_DATETIME_FORMAT.format(new Date());
      }
      log.info("mysql组件--文件【{}】导出开始...", fileName);
  
      // Defaults: start at row 0 and fetch at most 500 rows per page; total is replaced below by
      // either the LIMIT bound or a count query.
      offset = 0;
      rowCount = 500;
      total = 1;
      log.info("mysql组件--sql:{} ", cmpData.getSql());
      String sqlStr = sqlStr(cmpData, initParamToExecute);
      log.info("mysql组件--sqlStr:{} ", sqlStr);
      // The text must have a space on each side of LIMIT to take this branch; the upper-casing
      // makes the match ignore case.
      if (sqlStr.toUpperCase().contains(" LIMIT ")) {
        int indexOf = sqlStr.toUpperCase().indexOf(" LIMIT ");
        // The query run later has its LIMIT cut off; the LIMIT tail is parsed with the Druid
        // parser, and its offset and row count bound the paging loop.
        sqlStrExec = sqlStr.substring(0, indexOf);
        String limits = sqlStr.substring(indexOf);
        String parseSQL = "SELECT count(0) FROM TETS ".concat(limits);
        log.debug("mysql组件--parseSQL:{}", parseSQL);
        SQLSelectQuery parseSQLSelectQuery = LpUtils.parseSQLSelectQuery(parseSQL);
        SQLSelectQueryBlock lastQB = LpUtils.cast(parseSQLSelectQuery, SQLSelectQueryBlock.class);
        SQLLimit limit = lastQB.getLimit();
        SQLExpr session = limit.getOffset();
        if (session != null) {
          offset = Math.max(offset, ((SQLIntegerExpr)session).getNumber().intValue());
        }
        session = limit.getRowCount();
        if (session != null) {
          int intValue = ((SQLIntegerExpr)session).getNumber().intValue();
          rowCount = Math.min(rowCount, intValue);
          // Example: "LIMIT 100, 1200" gives offset 100, rowCount min(500, 1200) = 500 and total
          // 1300; "LIMIT 20" gives offset 0, rowCount 20, total 20 and a single page.
          total = intValue + offset;
        }
      } else {
        // Without LIMIT, the row count comes from PageHelper's count wrapper around selectByParam,
        // and the loop runs from 0 up to that total.
        sqlStrExec = sqlStr;
        // 计算查询出来的数据量
        total = PageHelper.count(() -> mySQLDBMapper.selectByParam(cmpData.getDataSourceId(), sqlStrExec));
      }
      log.info("mysql组件--sqlStrExec:{} ", sqlStrExec);
      log.info("mysql组件--offset:{} , rowCount:{} , total:{}", offset, rowCount, total);
      Map<String, Map<String, String>> sourceDataTypePool = initParamToExecute.getSourceDataTypePool();
      Map<String, String> sourceDataType = new HashMap<>();
      List<SourceDataTypeField> sourceFieldList = new ArrayList<>();
      Map<String, List<SourceDataTypeField>> sourceDataField = initParamToExecute.getSourceDataField();
      // Headers come only from a receive source of VARIATE type that has an entry in the type
      // pool; its type map keys become column keys, and its field list may carry display names.
      String sourcePath = SourceUtils.convertSourcePath(receiveSouce);
      Source sourceBase = initParamToExecute.getSourceBase(sourcePath);
      if (SourceTypeEnum.VARIATE.getCode() == sourceBase.getSourceType().intValue()
          && sourceDataTypePool.containsKey(sourcePath)) {
        sourceDataType = sourceDataTypePool.get(sourcePath);
        sourceFieldList = sourceDataField.get(sourcePath);
      }
      // With no field types, nothing is queried or written and no file is produced; the finally
      // block still frees the permit.
      if (MapUtils.isEmpty(sourceDataType)) {
        log.error("mysql组件--excel表头使用出参资源的字段名不存在！");
        return;
      }
      // Column order follows the SELECT list first and then any remaining field keys; see
      // getFieldSortBySelectSql.
      List<String> columnKeyList = getFieldSortBySelectSql(sourceDataType, sqlStrExec);
      sxssfWorkbook = new SXSSFWorkbook();
      Sheet sheet = sxssfWorkbook.createSheet("sheet");
      // Freezes the first two columns and the header row.
      sheet.createFreezePane(2, 1);

      XSSFCellStyle xssfCellStyleHeader = getAndSetXSSFCellStyleHeader(sxssfWorkbook);
      XSSFCellStyle xssfCellStyleTwo = getAndSetXSSFCellStyleTwo(sxssfWorkbook);
      Row header = sheet.createRow(0);
      int cellnum = 0;
      log.info("mysql组件--文件【{}】设置表头...", fileName);
      // Each header cell shows its key, replaced by the display name of a field entry whose field
      // equals that key and whose name is non-empty; if several entries match, the last one wins.
      for (String key : columnKeyList) {
        Cell cell = header.createCell(cellnum);
        cell.setCellStyle(xssfCellStyleHeader);
        cell.setCellValue(key);
        if (CollectionUtils.isNotEmpty(sourceFieldList)) {
          for (SourceDataTypeField data : sourceFieldList) {
            if (StringUtils.isNotEmpty(data.getField()) && StringUtils.isNotEmpty(data.getFieldName())) {
              if (key.equals(data.getField())) {
                cell.setCellValue(data.getFieldName());
              }
            }
          }
        }
        // Width is in 1/256 of a character, so 5120 is 20 characters.
        sheet.setColumnWidth(cellnum, 5120);
        ++cellnum;
      }
      rownum = 1;
      
      // Aliases are made explicit, so each row map is keyed the same way as columnKeyList; a key
      // that matches no returned column leaves its cells empty.
      String sqlStrExec1 = rebuildSelectWithAliases(sqlStrExec);
      
      log.info("mysql组件--数据查询开始... sqlStrExec:{}", sqlStrExec1);
      fileCount = 0;
      for (int i = offset; i < total; i += rowCount) {
        // Steps through [offset, total) by rowCount and shortens the last step to what remains,
        // e.g. i = 1100 and total = 1300 gives 200. In offsetPage the false flag skips
        // PageHelper's own count query, and the paging applies only to the next mapper call on
        // this thread.
        int step = (int) Math.min(rowCount, total - i);
        // 分页
        PageHelper.offsetPage(i, step, false);
        List<Map<String, Object>> list = mySQLDBMapper.select(cmpData.getDataSourceId(), sqlStrExec1, new HashMap<>());
        log.info("mysql组件--offset:{} , rowCount:{} , total:{} , list.size:{}", i, step, total, list.size());
        // Counted before the empty check, so fileCount equals the number of data rows written; an
        // empty page ends the loop early when fewer rows exist than total.
        fileCount += list.size();
        if (CollectionUtils.isEmpty(list)) {
          break;
        }
        for (Map<String, Object> map : list) {
          Row row = sheet.createRow(rownum);
          cellnum = 0;
          for (String key : columnKeyList) {
            Cell cell = row.createCell(cellnum);
            cell.setCellStyle(xssfCellStyleTwo);
            Object o = map.get(key);
            // Every cell is written as text through toString, and a null value gives a blank cell.
            cell.setCellValue(o == null ? null : o.toString());
            ++cellnum;
          }
          ++rownum;
        }
      }
      Logger wslog1 = LoggerFactory.getLogger("WS-LOG");
      wslog1.info("sql读写插件: 具体sql是：{}", sqlStrExec1);
      wslog1.info("sql读写插件: 有{}条数据写入了文件流。", fileCount);
      
      log.info("mysql组件--数据查询结束...");

      // With an export source, RuleUtils turns the workbook into a ByteArrayResource under
      // fileName, which is stored there; otherwise the workbook is written to the live HTTP
      // response, except on the test request path, where the built file goes nowhere.
      if (StringUtils.isNotBlank(cmpData.getExportSource())) {
        //把组建装换文件存储在指定出参中
        ByteArrayResource byteArrayResource = RuleUtils.getByteArrayResource(fileName, sxssfWorkbook);
        SourceUtils.setSourceValue(initParamToExecute, cmpData.getExportSource(), byteArrayResource, getLoopIndex(), getCurrLoopObj());
      } else {
        // 如果是测试，则不会运行以下代码
        // 非测试，直接中response中获取流
        if (!LpUtils.getCurrentRequestPathIsTest()) {
          // Reads the response bound to the current request thread through Spring's
          // RequestContextHolder.
          ServletRequestAttributes servletRequestAttributes = (ServletRequestAttributes)RequestContextHolder.getRequestAttributes();
          HttpServletResponse response = servletRequestAttributes.getResponse();
          responseFileStream(fileName, sxssfWorkbook, response);
        }
      }
      log.info("mysql组件--文件【{}】导出完成...", fileName);
      
      // Clears any PageHelper paging still bound to this thread once the export has succeeded.
      PageHelper.clearPage();
    } catch (Exception e) {
      log.error("mysql组件--文件【{}】导出异常：{}", fileName, ExceptionUtils.getStackTrace(e));
      throw e;
    } finally {
      // Runs on every exit from the try, including the early return for missing field types.
      smp.release();
      log.info("mysql组件--导出操作获释放许可成功...");
      try {
        // 手动进行磁盘的清空
        if (sxssfWorkbook != null) {
          // SXSSFWorkbook keeps flushed rows in temporary files, and dispose deletes them; any
          // error while doing so is ignored.
          sxssfWorkbook.dispose();
        }
      } catch (Exception e) {}
    }
    
  }

  /**
   * Orders the receive source's field keys for the Excel columns. First come the SELECT items
   * whose alias, or whose name converted by RuleTableUtil.toCamelCase when unaliased, is a field
   * key, in select order and repeated if listed twice. The remaining keys follow in key-set order.
   * For example, "SELECT a AS y, b AS x FROM t" with keys {y, z} gives [y, z], since x is not a
   * key. If the text before the first upper-case FROM cannot be parsed or is not a plain select,
   * the keys come back in key-set order.
   */
  private List<String> getFieldSortBySelectSql(Map<String, String> sourceDataType, String sql) {
    List<String> sourceKeyList = sourceDataType.keySet().stream().collect(Collectors.toList());
    try {
      List<String> columnKeyList = new ArrayList<>();
      String selectPart = sql.split("FROM")[0].trim();
      Select selectStatement = (Select) CCJSqlParserUtil.parse(selectPart);
      SelectBody selectBody = selectStatement.getSelectBody();
      if (!(selectBody instanceof PlainSelect)) {
        return sourceKeyList;
      }
      PlainSelect plainSelect = (PlainSelect) selectBody;
      List<SelectItem> selectItems = plainSelect.getSelectItems();
      for (SelectItem item : selectItems) {
        if (item instanceof SelectExpressionItem) {
          SelectExpressionItem expressionItem = (SelectExpressionItem) item;
          String alias = expressionItem.getAlias() != null ? expressionItem.getAlias().getName() : RuleTableUtil.toCamelCase(getColumnExpression(expressionItem));
          if (sourceKeyList.contains(alias)) {
            columnKeyList.add(alias);
          }
        }
      }

      List<String> otherKeyList = sourceKeyList.stream().filter(key -> !columnKeyList.contains(key)).collect(Collectors.toList());
      columnKeyList.addAll(otherKeyList);
      return columnKeyList;
    } catch(JSQLParserException e) {
      log.error("getFieldSortBySelectSql 解析sql失败 error:{}", e.getMessage());
    }  catch(Exception e) {
      log.error("getFieldSortBySelectSql 解析sql失败 排序失败 error:{}", e.getMessage());
    }
    return sourceKeyList;
  }

  /**
   * Writes the workbook to the response as an attachment named fileName plus ".xlsx", with content
   * type multipart/form-data; write errors are swallowed, and the stream is closed whenever it was
   * opened.
   */
  private void responseFileStream(String fileName, SXSSFWorkbook sxssfWorkbook, HttpServletResponse response) {
    ServletOutputStream out = null;
    try {
      fileName += ".xlsx";
      response.setContentType("multipart/form-data");
      response.setHeader("Content-Disposition", "attachment;fileName=" + fileName);
      out = response.getOutputStream();
      sxssfWorkbook.write(out);
      out.flush();
    } catch (Exception e) {
    } finally {
      try {
        if (out != null) {
          out.close();
        }
      } catch (Exception e2) {}
    }
  }

  /**
   * Runs one statement through the data source's MySQLDBMapper and stores the result. INSERT,
   * DELETE and UPDATE yield the affected-row count. SELECT yields rows, optionally as one
   * PageHelper page. Any other statement kind is logged and nothing is run or stored. A paged
   * SELECT writes a page object to pageSource; otherwise the result goes to receiveSouce in the
   * shape that source's type calls for.
   */
  private void executeSQL(String firstDML, MysqlDBAttriBute cmpData, InitParamToExecute initParamToExecute) {
    
    String dataSourceId = cmpData.getDataSourceId();
    String receiveSouce = cmpData.getReceiveSouce();
    
    log.info("mysql组件--sql:{} ", cmpData.getSql());
    String sqlStr = sqlStr(cmpData, initParamToExecute);
    log.info("mysql组件--sqlStr:{} ", sqlStr);
    
    PageAttrbute attrbute = cmpData.getPageAttrbute();
    int pageNum = 0;
    int pageSize = 10;
    String pageSource = "";
    Page page = null;
    
    // 分页 标识
    boolean pageFlag = BooleanUtils.isTrue(cmpData.getPageFlag()) && "SELECT".equalsIgnoreCase(firstDML);
    // Paging needs both the flag and a SELECT; a flagged INSERT, DELETE or UPDATE runs unpaged,
    // and its count goes to receiveSouce.
    if (pageFlag) {
    	
        if (attrbute != null) {
          // Page number and size are read from the sources named in the page attributes; a null
          // value counts as 0, and a non-numeric one makes Integer.valueOf throw.
          Object ps = SourceUtils.getSourceValue(attrbute.getPageNum(), this);
          pageNum = ps == null ? 0 : Integer.valueOf(ps.toString());
          Object pn = SourceUtils.getSourceValue(attrbute.getPageSize(), this);
          pageSize = pn == null ? 0 : Integer.valueOf(pn.toString());
          pageSource = attrbute.getPageSource();
        }
        // Both values are clamped to at least 1; with no page attributes, the defaults give page 1
        // of size 10.
        pageNum = Math.max(1, pageNum);
        pageSize = Math.max(1, pageSize);
        // startPage binds paging to this thread and is consumed by the next query, the select
        // below; the returned Page supplies the page number, size and total stored later.
        page = PageHelper.startPage(pageNum, pageSize);
        
    }
    
    Integer i;
    VariateArray<Map<String, Object>> list = null;
    
    MySQLDBMapperCommon mySQLDBMapper = (MySQLDBMapperCommon) MapperDialectBeanUtils.getDynamicMapperDialectBean(cmpData.getDataSourceId(),
            "MySQLDBMapper");
    // Each mapper call gets the data source id, the fully substituted SQL and an empty parameter
    // map, since all values were already spliced into the text.
    if ("INSERT".equalsIgnoreCase(firstDML)) {
      i = mySQLDBMapper.insert(dataSourceId, sqlStr, new HashMap<>());
    } else if ("DELETE".equalsIgnoreCase(firstDML)) {
      i = mySQLDBMapper.delete(dataSourceId, sqlStr, new HashMap<>());
    } else if ("UPDATE".equalsIgnoreCase(firstDML)) {
      i = mySQLDBMapper.update(dataSourceId, sqlStr, new HashMap<>());
    } else if ("SELECT".equalsIgnoreCase(firstDML)) {
      // Aliases are made explicit so that row-map keys are the alias or the converted column name;
      // see rebuildSelectWithAliases.
      sqlStr = rebuildSelectWithAliases(sqlStr);
      list = mySQLDBMapper.select(dataSourceId, sqlStr, new HashMap<>());
      i = list.size();
    } else {
      log.error("mysql组件--SQL操作类型异常 firstDQL:{}", firstDML);
      return;
    }
    Logger wslog = LoggerFactory.getLogger("WS-LOG");
    wslog.info("sql读写插件: 具体sql是：{}", sqlStr);
    wslog.info("sql读写插件: 查询返回{}条数据。", i);

    // The running node's loop index and loop object, passed with every source write below.
    Integer loopIndex = getLoopIndex();
    Object currLoopObj = getCurrLoopObj();
    
    // 分页逻辑
    if (pageFlag) {
    	
    	// Without a page source, the page result is neither stored nor cleared, and receiveSouce
    	// is not used.
    	if (StringUtils.isBlank(pageSource)) {
    		return;
    	}
    	
        // Each non-empty row becomes a VariateObject of its column values, and empty rows are
        // dropped.
        VariateArray<VariateObject> arrayVariate = new VariateArray<>();
        if (CollectionUtils.isNotEmpty(list)) {
          for (Map<String, Object> map : list) {
            if (MapUtils.isNotEmpty(map)) {
              VariateObject source = new VariateObject();
              Iterator<Entry<String, Object>> iterator = map.entrySet().iterator();
              while (iterator.hasNext()) {
                Entry<String, Object> entry = iterator.next();
                source.setData(entry.getKey(), entry.getValue());
              }
              arrayVariate.add(source);
            }
          }
        }
        // Stored shape: pageNum, pageSize, total and list, with the first three read back from the
        // PageHelper Page.
        VariateObject source = new VariateObject();
        source.put("pageNum", page.getPageNum());
        source.put("pageSize", page.getPageSize());
        source.put("total", page.getTotal());
        source.put("list", arrayVariate);
        // 设置到指定位置
        SourceUtils.setSourceValue(initParamToExecute, pageSource, source, loopIndex, currLoopObj);
        // 及时清理
        PageHelper.clearPage();
        
    	return;
    	
    }
    
    // 非分页 逻辑
    if (StringUtils.isBlank(receiveSouce)) {
    	// For an unpaged run with no receive source, the statement has already run, but its result
    	// is dropped.
    	return;
    }

    String sourceType = "-1";
    // A "$"-joined reference carries its type inline as the first segment minus its first
    // character, e.g. "x2$s$p$n" gives "2"; otherwise the type comes from the source definition,
    // or stays "-1" when none is found.
    if (receiveSouce.contains(jointDollar)) {
      String[] split = receiveSouce.split(splitDollar);
      sourceType = split[0].trim().substring(1);
    } else {
      String sourcePath = SourceUtils.convertSourcePath(receiveSouce);
      Source sourceBase = initParamToExecute.getSourceBase(sourcePath);
      if (sourceBase != null) {
        sourceType = sourceBase.getSourceType().toString();
      }
    }
    // A "#" in the reference makes dataType look the type up through the type pool, which may
    // override the value found above.
    if (receiveSouce.contains(jointWell)) {
      Map<String, Map<String, String>> sourcePoolDataType = initParamToExecute.getSourceDataTypePool();
      sourceType = dataType(sourcePoolDataType, receiveSouce, sourceType);
    }
    // The type string is parsed as a byte and mapped through SourceTypeEnum.elementOf; types other
    // than the three cases below store nothing.
    switch (SourceTypeEnum.elementOf(Byte.parseByte(sourceType))) {
    // A plain variable gets the count: affected rows for INSERT, DELETE and UPDATE, or the number
    // of rows returned for SELECT.
    case VARIATE:
      Variate source = new Variate<>();
      source.setValue(i);
      SourceUtils.setSourceValue(initParamToExecute, receiveSouce, source, loopIndex, currLoopObj);
      break;
    // An object gets only the first row's columns; an empty result stores an empty object.
    case VARIATE_OBJECT:
      VariateObject sourceVariate = new VariateObject();
      if (CollectionUtils.isNotEmpty(list)) {
        Map<String, Object> map = list.get(0);
        if (MapUtils.isNotEmpty(map)) {
          Iterator<Entry<String, Object>> iterator = map.entrySet().iterator();
          while (iterator.hasNext()) {
            Entry<String, Object> entry = iterator.next();
            sourceVariate.setData(entry.getKey(), entry.getValue());
          }
        }
      }
      SourceUtils.setSourceValue(initParamToExecute, receiveSouce, sourceVariate, loopIndex, currLoopObj);
      break;
    // An array gets every non-empty row as an object, in the order the query returned them.
    case VARIATE_ARRAY:
      VariateArray<VariateObject> sourceArray = new VariateArray<>();
      if (CollectionUtils.isNotEmpty(list)) {
        for (Map<String, Object> map : list) {
          if (MapUtils.isNotEmpty(map)) {
            VariateObject sourceVariate1 = new VariateObject();
            Iterator<Entry<String, Object>> iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
              Entry<String, Object> entry = iterator.next();
              sourceVariate1.setData(entry.getKey(), entry.getValue());
            }
            sourceArray.add(sourceVariate1);
          }
        }
      }
      SourceUtils.setSourceValue(initParamToExecute, receiveSouce, sourceArray, loopIndex, currLoopObj);
      break;
    default:
      break;
    }
  
  }
  

  /**
   * Resolves a source type for a "#" reference. The part before the first "#" is converted to a
   * source path and matched against the type pool's keys. The values of that entry's field map are
   * then looked up as pool keys, and the type of the first one, in the field map's iteration
   * order, that has a source definition is returned. Empty pool keys are skipped, and when nothing
   * matches, the given sourceType comes back unchanged.
   */
  public String dataType(Map<String, Map<String, String>> sourcePoolDataType, String receiveSouce, String sourceType) {
    String[] receiveList = receiveSouce.split("#");
    Map<String, String> map = new HashMap<>();
    for (Entry<String, Map<String, String>> outerEntry : sourcePoolDataType.entrySet()) {
      String outerKey = outerEntry.getKey();
      if (StringUtils.isEmpty(outerKey)) {
        continue;
      }
      Source source = getContextBean(InitParamToExecute.class).getSourceBase(outerKey);
      if (source != null) {
        map.put(outerKey, source.getSourceType().toString());
      }
    }
    for (Entry<String, Map<String, String>> outerEntry : sourcePoolDataType.entrySet()) {
      String outerKey = outerEntry.getKey();
      Map<String, String> innerMap = outerEntry.getValue();
      if (!outerKey.equals(SourceUtils.convertSourcePath(receiveList[0]))) {
        continue;
      }
      for (Entry<String, String> innerEntry : innerMap.entrySet()) {
        String innerValue = innerEntry.getValue();
        String value = map.get(innerValue);
        if (StringUtils.isNotEmpty(value)) {
          return value;
        }
      }
    }
    return sourceType;
  }
  
  /**
   * Rewrites a SELECT so every select item has an explicit alias. An existing alias is kept;
   * otherwise the alias is RuleTableUtil.toCamelCase of the column name without its table prefix,
   * or of the expression text. The list is parsed from the text before the first upper-case "FROM"
   * and joined to the original text from the first whole-word "from" in any case. For example,
   * "SELECT t.a AS x, b AS y FROM t WHERE k = 1" comes back unchanged. A query that is not a plain
   * select, or any parse error, returns the input as it is.
   */
  public static String rebuildSelectWithAliases(String sql) {
    try {
      String selectPart = sql.split("FROM")[0].trim();
      Select selectStatement = (Select) CCJSqlParserUtil.parse(selectPart);
      SelectBody selectBody = selectStatement.getSelectBody();
  
      if (!(selectBody instanceof PlainSelect)) {
        return sql;
      }
  
      PlainSelect plainSelect = (PlainSelect) selectBody;
      List<SelectItem> selectItems = plainSelect.getSelectItems();
  
      StringBuilder newSelect = new StringBuilder("SELECT ");
      for (SelectItem item : selectItems) {
        if (item instanceof SelectExpressionItem) {
          SelectExpressionItem expressionItem = (SelectExpressionItem) item;
          String field = expressionItem.getExpression().toString();
          String alias = expressionItem.getAlias() != null ? expressionItem.getAlias().getName() : RuleTableUtil.toCamelCase(getColumnExpression(expressionItem));
          newSelect.append(field).append(" AS ").append(alias).append(", ");
        }
      }
  
      // Remove final comma and space
      newSelect.setLength(newSelect.length() - 2);
  
      // Add FROM and beyond parts from original sql
      Matcher fromMatcher = Pattern.compile("(?i)\\bfrom\\b").matcher(sql);
      int fromIndex = fromMatcher.find() ? fromMatcher.start() : -1;
      if(fromIndex != -1) {
        return newSelect.toString() + " " + sql.substring(fromIndex);
      } else {
        return newSelect.toString();
      }
  
    }  catch (JSQLParserException e) {
      log.error("rebuildSelectWithAliases 解析sql失败 error:{}", e.getMessage());
      return sql;
    }  catch (Exception e) {
      log.error("rebuildSelectWithAliases 解析sql失败 添加as逻辑出现问题 error:{}", e.getMessage());
      return sql;
    }
  }
  
  // 获取列名，非列表达式则返回表达式文本
  private static String getColumnExpression(SelectExpressionItem expressionItem) {
    Expression expression = expressionItem.getExpression();
    // For a qualified column such as t.user_id, only user_id is returned, so the table part never
    // reaches the alias.
    if (expression instanceof Column) {
      Column column = (Column) expression;
      return column.getColumnName();
    } else {
      return expression.toString();
    }
  }
  
  /**
   * Produces the executable SQL: it finds the placeholders, resolves each one from the input
   * parameters, and replaces every occurrence of its text, with unresolved ones becoming the
   * literal null. For example, if the source path of parameter order plus "/id" resolves to 7,
   * "where id = #{order.id}" becomes "where id = 7", while a text value "ab" would become 'ab'.
   */
  private String sqlStr(MysqlDBAttriBute cmpData, InitParamToExecute initParamToExecute) {
    String trimSQL = cmpData.getSql().trim();
    String firstDML = trimSQL.split("\\s")[0];

    Map<String, RuleSourceBaseDTO> ruleSourceBaseHashMap = warpRuleSourceBaseHashMap(cmpData.getInParameters());
    Map<Integer, String> indexMap = warpParamMap(trimSQL);

    Map<String, String> paramMap = new HashMap<>();
    for (Entry<Integer, String> entry : indexMap.entrySet()) {
      // Strips the two-character opener and the closing brace, e.g. "#{order.id}" gives
      // "order.id", and maps that name back to the placeholder text.
      String variableStr = entry.getValue().substring(2, entry.getValue().length() - 1);
      paramMap.put(variableStr, entry.getValue());
    }

    HashMap<String, String> paramValueMap = warpParamValueMap(paramMap, ruleSourceBaseHashMap, firstDML,
        initParamToExecute);
    log.info("mysql组件--param:{} ", JSONUtil.toJson(paramValueMap));
    String sqlStr = trimSQL;
    for (Entry<Integer, String> entry : indexMap.entrySet()) {
      String paramEL = entry.getValue();
      if (sqlStr.contains(paramEL)) {
        // Placeholders are handled in index order, and all occurrences of each are replaced at
        // once; the contains check skips index entries whose text no longer appears.
        String paraValue = paramValueMap.getOrDefault(paramEL, "null");
        sqlStr = sqlStr.replace(paramEL, paraValue);
      }
    }
    return sqlStr;
  }

  /**
   * Maps each placeholder's position to its text. Every "$" is first turned into "#" so one pass
   * finds ${...} and #{...} in order; a second pass over the original text puts the ${...} form
   * back at the matching index. For "a=${x} and b=#{y}", the first pass gives {0:"#{x}",
   * 1:"#{y}"}, and the second turns index 0 into "${x}". When the same text repeats, the inverted
   * map keeps the last index, so the ${} form lands there.
   */
  private Map<Integer, String> warpParamMap(String sql) {

    String pattern = "\\$\\{([^}]*)\\}";
    String pattern1 = "\\#\\{([^}]*)\\}";

    Pattern r = Pattern.compile(pattern);
    Pattern r1 = Pattern.compile(pattern1);

    Map<Integer, String> indexMap = new HashMap<>();
    Map<String, Integer> invertedMap = new HashMap<>();

    Matcher m = r.matcher(sql);

    String rsql = sql.replace("$", "#");
    Matcher m1 = r1.matcher(rsql);

    int i = 0;

    while (m1.find()) {
      var subs = m1.group();
      indexMap.put(i++, subs);
      invertedMap.put(subs, i - 1);
    }

    while (m.find()) {
      var subs = m.group();
      var replace = subs.replace("$", "#");
      Integer index = invertedMap.get(replace);
      indexMap.put(index, subs);
    }

    return indexMap;
  }

  /**
   * Resolves each placeholder to SQL text. The name before the first dot selects an input
   * parameter by source name, and an unknown name gives "null". With a dot, only the second
   * segment is appended to the parameter's source path after "/", e.g. "order.id" reads the path
   * plus "/id". Placeholders written with "#" quote and escape non-numeric values, while ${} ones
   * insert them as they are.
   */
  private HashMap<String, String> warpParamValueMap(Map<String, String> paramMap,
      Map<String, RuleSourceBaseDTO> ruleSourceBaseHashMap, String firstDML,
      InitParamToExecute initParamToExecute) {
    HashMap<String, String> paramValueMap = new HashMap<>();

    if (MapUtils.isNotEmpty(paramMap)) {

      for (Entry<String, String> entry : paramMap.entrySet()) {
        String sourceValue = "null";

        String param = entry.getKey();
        String paramEL = entry.getValue();

        String[] splitName = param.split("\\.");
        String name = splitName[0];
        
        RuleSourceBaseDTO ruleSource = ruleSourceBaseHashMap.get(name);
        if (ruleSource == null) {
          paramValueMap.put(paramEL, sourceValue);
          continue;
        }

        boolean b = paramEL.contains("#");

        String sourcePath = ruleSource.getSourcePath();
        String sourceAddr = sourcePath;
        if (splitName.length > 1) {
        	sourceAddr = sourcePath.concat(slash).concat(param.split("\\.")[1]);
        }

        Object o = SourceUtils.getSourceValue(sourceAddr, this);
        sourceValue = objectToformat(o, b);
        paramValueMap.put(paramEL, sourceValue);
      }
    }
    return paramValueMap;
  }

  /**
   * Indexes the input parameter references by source name; a later reference with the same name
   * replaces an earlier one. A "$"-joined reference is split into type (first segment minus its
   * first character), scope, package id and name, and its path comes from
   * SourceUtils.convertSourcePath. Any other reference keeps the text before the first "/" as its
   * path and splits it at the last dot, e.g. "aa.bb.cc/123" gives path "aa.bb.cc", package "aa.bb"
   * and name "cc".
   */
  private Map<String, RuleSourceBaseDTO> warpRuleSourceBaseHashMap(List<String> inParameters) {
    Map<String, RuleSourceBaseDTO> ruleSourceBaseHashMap = new HashMap<>();
    if (CollectionUtils.isNotEmpty(inParameters)) {
      for (String sourcePath : inParameters) {
        if (StringUtils.isEmpty(sourcePath)) {
          continue;
        }
        if (sourcePath.contains(jointDollar)) {
          String[] split = sourcePath.split(splitDollar);
          String sourceType = split[0].trim().substring(1);
          String scopeType = split[1].trim();
          String packageId = split[2].trim();
          String sourceName = split[3].trim();
          String sp = SourceUtils.convertSourcePath(sourcePath);
          RuleSourceBaseDTO dto = new RuleSourceBaseDTO(Byte.parseByte(sourceType), scopeType, packageId,
              sourceName, sp);
          ruleSourceBaseHashMap.put(sourceName, dto);
        } else {
          String[] split = sourcePath.split(slash);
          String sp = split[0].trim();
          String sourceName = sp;
          String packageId = null;
          if (sp.contains(jointDot)) {
            int lastIndexOf = sp.lastIndexOf(jointDot);
            sourceName = sourceName.substring(lastIndexOf + 1);
            packageId = sp.substring(0, lastIndexOf);
          }
          RuleSourceBaseDTO dto = new RuleSourceBaseDTO(null, null, packageId, sourceName, sp);
          ruleSourceBaseHashMap.put(sourceName, dto);
        }

      }
    }
    return ruleSourceBaseHashMap;
  }

  /**
   * Formats a value for SQL text: a non-empty list becomes its formatted elements joined by
   * commas, e.g. [1, "a"] with quoting gives 1,'a'; anything else, including an empty list, is
   * formatted as a single value.
   */
  private String objectToformat(Object o, boolean b) {
    if (o instanceof List && !((List) o).isEmpty()) {
      List ll = (List) o;
      List<String> list = new ArrayList<>();
      for (Object ob : ll) {
        list.add(convertToformat(ob, b));
      }
      return String.join(",", list);
    } else {
      return convertToformat(o, b);
    }
  }

  /**
   * Formats one value: null gives the literal null, and a Date gives its epoch milliseconds
   * unquoted. With quoting on, anything other than a Number or Boolean is escaped by
   * transSqlKeyWord and wrapped in single quotes. Every other value uses toString.
   */
  private String convertToformat(Object o, boolean b) {
    if (o == null) {
      return "null";
    } else if (o instanceof Date) {
      return String.valueOf(((Date) o).getTime());
    } else if (b && !(o instanceof Number) && !(o instanceof Boolean)) {
      // 防止sql注入，对特殊字符进行转义
      return "'".concat(transSqlKeyWord(o.toString())).concat("'");
    }
    return o.toString();
  }

  /**
   * Sets columns 0 to 10 to 5 * 1024 = 5120 units, which is 20 characters each.
   */
  private void setSheet(Sheet sheet) {
    sheet.setColumnWidth(0, 5 * 1024);
    sheet.setColumnWidth(1, 5 * 1024);
    sheet.setColumnWidth(2, 5 * 1024);
    sheet.setColumnWidth(3, 5 * 1024);
    sheet.setColumnWidth(4, 5 * 1024);
    sheet.setColumnWidth(5, 5 * 1024);
    sheet.setColumnWidth(6, 5 * 1024);
    sheet.setColumnWidth(7, 5 * 1024);
    sheet.setColumnWidth(8, 5 * 1024);
    sheet.setColumnWidth(9, 5 * 1024);
    sheet.setColumnWidth(10, 5 * 1024);
  }

  /**
   * Header style with a 14-point bold font, centered both ways and without wrapping; exportSQL
   * creates it once per workbook and shares it across all header cells.
   */
  private XSSFCellStyle getAndSetXSSFCellStyleHeader(SXSSFWorkbook sxssfWorkbook) {
    //表头样式
    XSSFCellStyle xssfCellStyle = (XSSFCellStyle) sxssfWorkbook.createCellStyle();
    Font font = sxssfWorkbook.createFont();
    font.setFontHeightInPoints((short) 14);
    font.setBold(true);
    // center 水平居中
    xssfCellStyle.setFont(font);
    xssfCellStyle.setWrapText(false);
    xssfCellStyle.setAlignment(HorizontalAlignment.CENTER);
    xssfCellStyle.setVerticalAlignment(VerticalAlignment.CENTER);
    return xssfCellStyle;
  }

  /**
   * Body style shared by every data cell: a thin black border on all four sides, centered both
   * ways, no wrapping, and data format "0".
   */
  private XSSFCellStyle getAndSetXSSFCellStyleTwo(SXSSFWorkbook sxssfWorkbook) {
    //内容样式(其它)
    XSSFCellStyle xssfCellStyle = (XSSFCellStyle) sxssfWorkbook.createCellStyle();
    XSSFDataFormat format = (XSSFDataFormat) sxssfWorkbook.createDataFormat();
    xssfCellStyle.setWrapText(false);
    xssfCellStyle.setAlignment(HorizontalAlignment.CENTER);
    xssfCellStyle.setBorderBottom(BorderStyle.THIN);
    xssfCellStyle.setBorderRight(BorderStyle.THIN);
    xssfCellStyle.setBorderTop(BorderStyle.THIN);
    xssfCellStyle.setBorderLeft(BorderStyle.THIN);
    xssfCellStyle.setBottomBorderColor(IndexedColors.BLACK.getIndex());
    xssfCellStyle.setRightBorderColor(IndexedColors.BLACK.getIndex());
    xssfCellStyle.setTopBorderColor(IndexedColors.BLACK.getIndex());
    xssfCellStyle.setLeftBorderColor(IndexedColors.BLACK.getIndex());
    xssfCellStyle.setVerticalAlignment(VerticalAlignment.CENTER);
    xssfCellStyle.setDataFormat(format.getFormat("0"));
    return xssfCellStyle;
  }
  
  
  /**
   * Puts a backslash before each single quote and each backslash, and copies every other character
   * as it is, e.g. O'a\b becomes O\'a\\b; convertToformat calls it before adding the quotes.
   */
  public static String transSqlKeyWord(String word) {
    try(CharArrayWriter writer = new CharArrayWriter();){
      char[] words = word.toCharArray();
      for (char wd : words) {
        switch (wd) {
          //特有逻辑，加上\
          case '\'':
          case '\\':
            writer.append('\\');
            break;
          default:
            break;
        }
        writer.append(wd);
      }
      return writer.toString();
    }
  }
  
  /**
   * Prints the two halves of "aa.bb.cc/123.456" split on "/", the same split that
   * warpRuleSourceBaseHashMap uses for references without "$".
   */
  public static void main(String[] args) {
    String a = "aa.bb.cc/123.456";
    String[] split = a.split("/");
    System.out.println(split[0]);
    System.out.println(split[1]);
  }
}
