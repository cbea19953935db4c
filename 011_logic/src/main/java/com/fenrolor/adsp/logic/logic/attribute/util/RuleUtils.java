/*
 * Two static helpers with no shared state. One parses a SQL string with Druid's MySQL parser and
 * returns the query body of the SELECT. The other writes an SXSSFWorkbook into memory and wraps
 * the bytes in a resource named as an .xlsx file.
 */
package com.fenrolor.adsp.logic.logic.attribute.util;

import com.alibaba.druid.sql.SQLUtils;
import com.alibaba.druid.sql.ast.SQLStatement;
import com.alibaba.druid.sql.ast.statement.SQLSelect;
import com.alibaba.druid.sql.ast.statement.SQLSelectQuery;
import com.alibaba.druid.sql.ast.statement.SQLSelectStatement;

import java.io.ByteArrayOutputStream;

import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.springframework.core.io.ByteArrayResource;

public class RuleUtils {

    /**
     * An unchecked cast with no runtime check of its own; the class argument only fixes T, so a
     * mismatch surfaces where the result is assigned.
     */
    public static <T> T cast(Object sqlStatement, Class<T> sqlSelectStatementClass) {
        return (T) sqlStatement;
    }

    public static SQLSelectQuery parseSQLSelectQuery(String sql) {
        SQLStatement sqlStatement = SQLUtils.parseSingleMysqlStatement(sql);
        // A statement that is not a SELECT fails here with ClassCastException.
        SQLSelectStatement sqlSelectStatement = cast(sqlStatement, SQLSelectStatement.class);
        SQLSelect select = sqlSelectStatement.getSelect();
        SQLSelectQuery query = select.getQuery();
        return query;
    }

    public static ByteArrayResource getByteArrayResource(String fileName, SXSSFWorkbook sxssfWorkbook) {
        try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
            // 写入Excel文件到ByteArrayOutputStream
            sxssfWorkbook.write(outputStream);
            // 创建一个配置好的ByteArrayResource，用于HTTP文件下载或保存为文件
            final String originalFilename = fileName + ".xlsx";  // 文件的原始名称

            // ByteArrayResource reports no filename by default, so the anonymous subclass supplies
            // fileName plus ".xlsx".
            ByteArrayResource resource = new ByteArrayResource(outputStream.toByteArray()) {
                @Override
                public String getFilename() {
                    return originalFilename;
                }
            };
            return resource;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
