/*
 * Carries one batch insert SQL string alongside a list of single insert SQL strings.
 */
package com.fenrolor.adsp.logic.logic.attribute;

import java.util.List;

import lombok.Data;

@Data
public class ImportCmpBatchInsertSql {
    private String batchInsertSql;
    private List<String> originalInsertSqlList;
}
