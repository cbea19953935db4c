/*
 * Parses SQL with JSqlParser and reads parts of the parsed tree: output column names, GROUP BY
 * expressions, metric names, rough column metadata, a FROM subquery and table aliases. The String
 * overloads parse the text and cast it to Select and PlainSelect, so they accept only a single
 * plain SELECT; a union or any other statement fails with ClassCastException. getMetricNames
 * combines getSelectColumnName with getGroupBy, and parseSql builds on getFieldToColumnMap. All
 * methods are static and keep no state.
 */
package com.fenrolor.adsp.ability.dataviewserver.sdk.adapter.sql;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.expression.Alias;
import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.Function;
import net.sf.jsqlparser.expression.operators.relational.ExpressionList;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.select.FromItem;
import net.sf.jsqlparser.statement.select.Join;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.select.SelectBody;
import net.sf.jsqlparser.statement.select.SelectExpressionItem;
import net.sf.jsqlparser.statement.select.SelectItem;
import net.sf.jsqlparser.statement.select.SubSelect;
import net.sf.jsqlparser.statement.select.WithItem;

import org.apache.commons.lang3.StringUtils;

public class SelectParserHelper {

    /**
     * The item must be a SelectExpressionItem, so an item such as * throws ClassCastException; any
     * existing alias is replaced.
     */
    public static void setSelectItemAlias(String alias, SelectItem selectItem) {
        SelectExpressionItem selectExpressionItem = (SelectExpressionItem) selectItem;
        selectExpressionItem.setAlias(new Alias(alias));
    }

    // selected column names that are not part of the GROUP BY
    public static List<String> getMetricNames(String querySql) throws JSQLParserException {
        // Select-list names are compared exactly with GROUP BY texts that have had their backticks
        // stripped.
        Select select = (Select) CCJSqlParserUtil.parse(querySql);
        PlainSelect plain = (PlainSelect) select.getSelectBody();
        List<String> columnNameList = getSelectColumnName(plain);
        List<String> dimensionNameList = getGroupBy(plain);
        Set<String> columnNameSet = new HashSet<>(columnNameList);
        Set<String> dimensionNameSet = new HashSet<>(dimensionNameList);
        // Example: SELECT city, sum(amount) AS total FROM t GROUP BY city gives columns [city,
        // total] and groups [city], so the result is [total]; the sets drop duplicates and order.
        columnNameSet.removeAll(dimensionNameSet);
        return new ArrayList<>(columnNameSet);
    }

    public static List<String> getSelectColumnName(String querySql) throws JSQLParserException {
        Select select = (Select) CCJSqlParserUtil.parse(querySql);
        PlainSelect plain = (PlainSelect) select.getSelectBody();
        return getSelectColumnName(plain);
    }

    /**
     * Derives names for each select item: its alias if it has one; otherwise, for a function, the
     * columns among its arguments and among the arguments of functions nested directly inside it;
     * for a bare column, its name. Constants, arithmetic and * add nothing. Example:
     * round(sum(price), 2) with no alias yields price.
     */
    public static List<String> getSelectColumnName(PlainSelect plainSelect) throws JSQLParserException {
        List<String> columnNames = new ArrayList<>();
        List<SelectItem> selectItems = plainSelect.getSelectItems();
        selectItems.forEach(selectItem -> {
            if (!(selectItem instanceof SelectExpressionItem)) {
                return;
            }
            SelectExpressionItem selectExpressionItem = (SelectExpressionItem) selectItem;
            if (selectExpressionItem.getAlias() != null) {
                columnNames.add(selectExpressionItem.getAlias().getName());
            } else {
                Expression itemExpression = selectExpressionItem.getExpression();
                if (itemExpression instanceof Function) {
                    Function function = (Function) itemExpression;
                    ExpressionList functionParameters = function.getParameters();
                    // A function with no parameter list is treated as having no arguments.
                    List<Expression> functionExpressions = functionParameters == null
                            ? new ArrayList<Expression>() : functionParameters.getExpressions();
                    functionExpressions.forEach(functionExpression -> {
                        if (functionExpression instanceof Function) {
                            Function functionSub = (Function) functionExpression;
                            ExpressionList functionParametersSub = functionSub.getParameters();
                            List<Expression> functionExpressionsSub = functionParametersSub == null
                                    ? new ArrayList<Expression>() : functionParametersSub.getExpressions();
                            functionExpressionsSub.forEach(functionExpressionSub -> {
                                // Only two function levels are searched, so a column nested three
                                // functions deep is not collected.
                                if (functionExpressionSub instanceof Column) {
                                    Column columnSub1 = (Column) functionExpressionSub;
                                    columnNames.add(columnSub1.getColumnName());
                                }
                            });
                        } else if (functionExpression instanceof Column) {
                            Column columnSub = (Column) functionExpression;
                            columnNames.add(columnSub.getColumnName());
                        }
                    });
                } else if (itemExpression instanceof Column) {
                    Column column = (Column) itemExpression;
                    columnNames.add(column.getColumnName());
                }
            }
        });
        return columnNames;
    }

    /**
     * Returns the subquery in the FROM of a plain select, recursing through a WithItem's body; a
     * table in FROM, or any other body type, gives null.
     */
    public static SubSelect getSubSelect(SelectBody selectBody) {
        if (selectBody instanceof PlainSelect) {
            FromItem fromItem = ((PlainSelect) selectBody).getFromItem();
            if (fromItem instanceof SubSelect) {
                return (SubSelect) fromItem;
            }
        } else if (selectBody instanceof WithItem) {
            return getSubSelect(((WithItem) selectBody).getSelectBody());
        }
        return null;
    }

    /**
     * Builds one metadata map per name from getFieldToColumnMap, so the order follows the HashMap
     * rather than the select list, and the description is simply the name.
     */
    public static List<Map<String, Object>> parseSql(String querySql) throws JSQLParserException {
        Select select = (Select) CCJSqlParserUtil.parse(querySql);
        PlainSelect plainSelect = (PlainSelect) select.getSelectBody();
        Map<String, SelectItem> columnMap = getFieldToColumnMap(plainSelect);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String key : columnMap.keySet()) {
            // The cast holds because getFieldToColumnMap stores only SelectExpressionItems.
            SelectExpressionItem selectItem = (SelectExpressionItem) columnMap.get(key);
            // The type is guessed from the string form of the expression's parser node. A column
            // gives "string", a function gives "integer", and anything else gives the text "null",
            // including a missing node, which String.valueOf turns into "null".
            String nodeType = String.valueOf(selectItem.getExpression().getASTNode());
            String colType;
            if (StringUtils.equals(nodeType, "Column")) {
                colType = "string";
            } else if (StringUtils.equals(nodeType, "Function")) {
                colType = "integer";
            } else {
                colType = "null";
            }

            Map<String, Object> fieldMap = new HashMap<>();
            fieldMap.put("columnName", key);
            fieldMap.put("columnType", colType);
            fieldMap.put("columnDescription", key);
            rows.add(fieldMap);
        }
        return rows;
    }

    public static Map<String, SelectItem> getFieldToColumnMap(String querySql) throws JSQLParserException {
        Select select = (Select) CCJSqlParserUtil.parse(querySql);
        PlainSelect plainSelect = (PlainSelect) select.getSelectBody();
        return getFieldToColumnMap(plainSelect);
    }

    /**
     * Uses the same naming rules as getSelectColumnName but maps each name to its whole select
     * item. A function over several columns maps each column to that same item, and when a name
     * repeats, the later item wins.
     */
    public static Map<String, SelectItem> getFieldToColumnMap(PlainSelect plainSelect) {
        Map<String, SelectItem> columnMap = new HashMap<>();
        List<SelectItem> selectItems = plainSelect.getSelectItems();
        selectItems.forEach(selectItem -> {
            if (!(selectItem instanceof SelectExpressionItem)) {
                return;
            }
            SelectExpressionItem selectExpressionItem = (SelectExpressionItem) selectItem;
            if (selectExpressionItem.getAlias() != null) {
                columnMap.put(selectExpressionItem.getAlias().getName(), selectItem);
            } else {
                Expression itemExpression = selectExpressionItem.getExpression();
                if (itemExpression instanceof Function) {
                    Function function = (Function) itemExpression;
                    ExpressionList functionParameters = function.getParameters();
                    List<Expression> functionExpressions = functionParameters == null
                            ? new ArrayList<Expression>() : functionParameters.getExpressions();
                    functionExpressions.forEach(functionExpression -> {
                        if (functionExpression instanceof Function) {
                            Function functionSub = (Function) functionExpression;
                            ExpressionList functionParametersSub = functionSub.getParameters();
                            List<Expression> functionExpressionsSub = functionParametersSub == null
                                    ? new ArrayList<Expression>() : functionParametersSub.getExpressions();
                            functionExpressionsSub.forEach(functionExpressionSub -> {
                                if (functionExpressionSub instanceof Column) {
                                    Column columnSub1 = (Column) functionExpressionSub;
                                    columnMap.put(columnSub1.getColumnName(), selectItem);
                                }
                            });
                        } else if (functionExpression instanceof Column) {
                            Column columnSub = (Column) functionExpression;
                            columnMap.put(columnSub.getColumnName(), selectItem);
                        }
                    });
                } else if (itemExpression instanceof Column) {
                    Column column = (Column) itemExpression;
                    columnMap.put(column.getColumnName(), selectItem);
                }
            }
        });
        return columnMap;
    }

    public static List<String> getGroupBy(String querySql) throws JSQLParserException {
        Select select = (Select) CCJSqlParserUtil.parse(querySql);
        PlainSelect plain = (PlainSelect) select.getSelectBody();
        return getGroupBy(plain);
    }

    /**
     * Returns each GROUP BY expression's text with backticks removed, so `city` becomes city and
     * year(`dt`) becomes year(dt); a query with no GROUP BY gives an empty list.
     */
    public static List<String> getGroupBy(PlainSelect plainSelect) {
        List<String> str_groupby = new ArrayList<>();
        if (plainSelect.getGroupBy() != null) {
            List<Expression> expressions = plainSelect.getGroupBy().getGroupByExpressions();
            if (expressions != null) {
                for (int i = 0; i < expressions.size(); i++) {
                    str_groupby.add(expressions.get(i).toString().replace("`", ""));
                }
            }
        }
        return str_groupby;
    }

    public static PlainSelect getInsertPointSelect(PlainSelect plainSelect) {
        InsertPointFinder insertPointFinder = new InsertPointFinder();
        return insertPointFinder.getInsertSelect(plainSelect);
    }

    /**
     * Maps table names to aliases only when FROM is a plain table; joined items are added only
     * when they are tables too. Tables without an alias are left out, a FROM subquery gives an
     * empty map even when tables are joined, and a table used twice keeps its later alias.
     * Example: FROM orders o JOIN users u gives {orders=o, users=u}.
     */
    public static Map<String, String> getTableNameToAliasMap(PlainSelect plainSelect) {
        Map<String, String> tableNameToAliasMap = new HashMap<>();
        Object o = plainSelect.getFromItem();
        if (o instanceof Table) {
            Table table = (Table) plainSelect.getFromItem();
            if (table.getAlias() != null) {
                tableNameToAliasMap.put(table.getName(), table.getAlias().getName());
            }
            if (plainSelect.getJoins() != null) {
                for (Join join : plainSelect.getJoins()) {
                    FromItem table1 = join.getRightItem();
                    if (table1 instanceof Table) {
                        if (((Table) table1).getAlias() != null) {
                            tableNameToAliasMap.put(((Table) table1).getName(), table1.getAlias().getName());
                        }
                    }
                }
            }
        }
        return tableNameToAliasMap;
    }
}
