/*
 * Rewrites the field names of filter conditions in place, so that user-defined filters refer to
 * what the SQL actually uses. repaceFilters walks each top-level ConnectFilter and its nested
 * groups depth first, handing every ConditionFilter leaf to a callback. The two replace methods
 * supply callbacks that swap a field for a select item's expression, or a table name for its
 * alias.
 */
package com.fenrolor.adsp.ability.sdk.adapter.sql;

import com.fenrolor.adsp.common.common.dataviewserver.data.ConditionFilter;
import com.fenrolor.adsp.common.common.dataviewserver.data.ConnectFilter;
import com.fenrolor.adsp.common.common.dataviewserver.data.Filter;

import java.util.List;
import java.util.Map;

import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.statement.select.SelectExpressionItem;
import net.sf.jsqlparser.statement.select.SelectItem;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FilterHelper {
    private static final Logger logger = LoggerFactory.getLogger(FilterHelper.class);

    public interface FilterOperatorCallback {
        void execute(ConditionFilter conditionFilter);
    }

    public static void replaceFilterToColumn(List<Filter> filterList, Map<String, SelectItem> fieldToColumnMap) {
        repaceFilters(filterList, conditionFilter -> {
            if (fieldToColumnMap.containsKey(conditionFilter.getField())) {
                SelectItem selectItem = fieldToColumnMap.get(conditionFilter.getField());
                // Uses the item's expression text, since a select alias cannot appear in a WHERE
                // clause. For example, if the map gives "total" the item SUM(a.x) AS total, the
                // field becomes SUM(a.x).
                conditionFilter.setField(getWhereFieldName(selectItem));
            }
        });
    }

    public static void replaceTableNameToAlias(List<Filter> filterList, Map<String, String> tableNameToAliasMap) {
        repaceFilters(filterList, conditionFilter -> {
            String fieldName = conditionFilter.getField();

            // Only qualified names are changed. A name without a dot keeps its field, and a table
            // missing from the map is only logged.
            if (fieldName.contains(".")) {
                String tableName = fieldName.substring(0, fieldName.indexOf("."));
                if (tableNameToAliasMap.containsKey(tableName)) {
                    String tableAlias = tableNameToAliasMap.get(tableName);
                    // The pattern replaces the first word.word pair with the alias plus the column
                    // part, so orders.amount with alias o becomes o.amount.
                    fieldName = fieldName.replaceFirst("(\\w+)(\\.\\w+)", tableAlias + "$2");
                    conditionFilter.setField(fieldName);
                } else {
                    logger.error("自定义过滤条件字段"+ fieldName +"中的表名在SQL中不存在");
                }
            }

        });
    }

    /**
     * Each top-level entry must be a ConnectFilter. Inside a group, any filter that is not a
     * ConditionFilter must also be a ConnectFilter, or the casts throw ClassCastException.
     */
    public static void repaceFilters(List<Filter> filterList, FilterOperatorCallback filterOperatorCallback) {
        for (Filter filter : filterList) {
            replaceConnectFilter((ConnectFilter) filter, filterOperatorCallback);
        }
    }

    public static void replaceConnectFilter(ConnectFilter connectFilter, FilterOperatorCallback filterOperatorCallback) {
        for (Filter filter : connectFilter.getCondition()) {
            if (filter instanceof ConditionFilter) {
                replaceConditionFilter((ConditionFilter) filter, filterOperatorCallback);
            } else {
                replaceConnectFilter((ConnectFilter) filter, filterOperatorCallback);
            }
        }
    }

    public static void replaceConditionFilter(ConditionFilter conditionFilter, FilterOperatorCallback filterOperatorCallback) {
        filterOperatorCallback.execute(conditionFilter);
    }




    private static String getWhereFieldName(SelectItem selectItem) {
        SelectExpressionItem selectExpressionItem = (SelectExpressionItem) selectItem;
        Expression itemExpression = selectExpressionItem.getExpression();
        return itemExpression.toString();
    }
}
