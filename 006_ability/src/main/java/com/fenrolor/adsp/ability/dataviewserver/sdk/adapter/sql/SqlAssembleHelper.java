/*
 * Rewrites a base SELECT so that it returns the requested dimensions and metrics, with filters,
 * grouping, ordering and paging applied. assemblingSql parses the base SQL with JSqlParser and
 * maps requested fields to the base query's select items. It builds a fresh select list, reuses
 * the base FROM, joins and WHERE, then adds GROUP BY, ORDER BY, LIMIT and finally the filter
 * conditions, in that order. Most clauses are made by parsing a throwaway query such as "SELECT 1
 * FROM DUAL ORDER BY ..." and moving its parsed clause into the target. Filter trees are rendered
 * to SQL text recursively, and the caller's Metric and Dimension aliases may be rewritten in place
 * with backticks.
 */
package com.fenrolor.adsp.ability.dataviewserver.sdk.adapter.sql;

import com.fenrolor.adsp.ability.sdk.adapter.entity.QueryParameter;
import com.fenrolor.adsp.ability.sdk.adapter.sql.FilterHelper;
import com.fenrolor.adsp.common.common.dataviewserver.data.ConditionFilter;
import com.fenrolor.adsp.common.common.dataviewserver.data.ConnectFilter;
import com.fenrolor.adsp.common.common.dataviewserver.data.Dimension;
import com.fenrolor.adsp.common.common.dataviewserver.data.Filter;
import com.fenrolor.adsp.common.common.dataviewserver.data.Limit;
import com.fenrolor.adsp.common.common.dataviewserver.data.Metric;
import com.fenrolor.adsp.common.common.dataviewserver.data.OrderBy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.operators.conditional.AndExpression;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.select.SelectExpressionItem;
import net.sf.jsqlparser.statement.select.SelectItem;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @description sql组装帮助类
 **/
public class SqlAssembleHelper {
    private static final Logger logger = LoggerFactory.getLogger(SqlAssembleHelper.class);

    public static final String FILTER_TYPE_AND = "and";
    public static final String FILTER_TYPE_OR = "or";
    public static final String FILTER_TYPE_NOT = "not";

    /**
     * 待处理的关键词
     */
    private static final Set<String> keywords = new HashSet<>(Arrays.asList("value"));

    /**
     * 组装sql
     *
     * @param querySql       基础sql语句
     * @param queryParameter 组装参数
     * @return sql语句
     * @throws Exception sql解析异常
     */
    public static String assemblingSql(String querySql, QueryParameter queryParameter) throws Exception {
        // Unpacks the parameter object. Any of its parts may be null; the overload below turns
        // null lists into empty ones and a null Limit into an empty Limit.
        return assemblingSql(querySql,
                queryParameter.getMetrics(),
                queryParameter.getDimensions(),
                queryParameter.getFilters(),
                queryParameter.getOrderBy(),
                queryParameter.getLimit());
    }

    /**
     * 组装sql
     *
     * @param querySql      查询语句
     * @param metrics       度量
     * @param dimensionList 维度
     * @param filters       筛选项
     * @param orders        排序
     * @param limit         分页
     * @return sql语句
     * @throws Exception sql解析异常
     */
    public static String assemblingSql(String querySql, List<Metric> metrics, List<Dimension> dimensionList,
                                       List<Filter> filters, List<OrderBy> orders, Limit limit) throws Exception {

        // 度量，维度，过滤器，排序，分页
        // 1.解析查询语句
        // 2.需要过滤的字段
        // 3.过滤的表

        //关键词别名加反引号
        if (metrics != null) {
            // Metric aliases found in keywords (the set holds only "value") are wrapped in
            // backticks on the caller's own Metric objects. This runs before the null defaulting,
            // which is why the loop needs its own null guard.
            for (Metric metric : metrics) {
                if (keywords.contains(metric.getAlias())) {
                    metric.setAlias("`" + metric.getAlias() + "`");
                }
            }
        }

        //原始sql解析
        Select originalSelect = (Select) CCJSqlParserUtil.parse(querySql);
        // The base SQL must parse to a single plain SELECT, or these casts throw
        // ClassCastException before any assembly starts.
        PlainSelect originalPlainSelect = (PlainSelect) originalSelect.getSelectBody();

        //参数处理
        if (metrics == null) {
            // Null parts become empty values so that the later merge steps can call size() and
            // read the Limit without null checks.
            metrics = new ArrayList<>();
        }
        if (dimensionList == null) {
            dimensionList = new ArrayList<>();
        }
        if (filters == null) {
            filters = new ArrayList<>();
        }
        if (orders == null) {
            orders = new ArrayList<>();
        }
        if (limit == null) {
            limit = new Limit();
        }

        // 映射关系
        Map<String, SelectItem> fieldToColumnMap = SelectParserHelper.getFieldToColumnMap(originalPlainSelect);

        //过滤条件替换
        FilterHelper.replaceFilterToColumn(filters, fieldToColumnMap);

        //合并字段选择
        PlainSelect assemblingPlainSelect = mergeSelectColumn(metrics, dimensionList, fieldToColumnMap);

        //继承
        assemblingPlainSelect.setFromItem(originalPlainSelect.getFromItem());
        // The base statement's FROM item, joins and WHERE objects are reused as they are. Its
        // select list, grouping, ordering and limit are not carried over; they are rebuilt from
        // the request.
        assemblingPlainSelect.setJoins(originalPlainSelect.getJoins());
        assemblingPlainSelect.setWhere(originalPlainSelect.getWhere());

        //合并group by
        assemblingPlainSelect = mergeGroupBySql(assemblingPlainSelect, dimensionList);

        //merge order by
        assemblingPlainSelect = mergeOrderBySql(assemblingPlainSelect, orders);

        //merge limit
        assemblingPlainSelect = mergeLimitSqlStr(assemblingPlainSelect, limit);

        //表别名映射
        PlainSelect insertPointSelect = SelectParserHelper.getInsertPointSelect(assemblingPlainSelect);
        // Table names in filters are switched to aliases using the select that SelectParserHelper
        // picks from the assembled statement, so this step must come after the FROM and joins are
        // in place.
        Map<String, String> tableNameToAliasMap = SelectParserHelper.getTableNameToAliasMap(insertPointSelect);
        FilterHelper.replaceTableNameToAlias(filters, tableNameToAliasMap);

        //合并where
        assemblingPlainSelect = mergeWhereSql(assemblingPlainSelect, filters);

        //结果赋值
        originalSelect.setSelectBody(assemblingPlainSelect);
        // The assembled body replaces the body inside the originally parsed Select, and toString
        // renders the final SQL text.
        return originalSelect.toString();
    }

    /**
     * 拼装where条件
     *
     * @param assemblingPlainSelect 拼装好的select
     * @param filterList            过滤器
     * @return
     */
    public static PlainSelect mergeWhereSql(PlainSelect assemblingPlainSelect, List<Filter> filterList) {
        // With no filters, the WHERE stays exactly as inherited from the base query.
        if (filterList.size() == 0) {
            return assemblingPlainSelect;
        }

        String assemblingSqlStr = assemblingPlainSelect.toString();

        // A 1=1 with whitespace on both sides anywhere in the rendered statement selects the
        // splice path. For example, "... WHERE a > 0 AND 1 = 1 GROUP BY x" matches. Otherwise the
        // filters are attached to the WHERE expression tree.
        if (assemblingSqlStr.matches(".*\\s+1\\s*=\\s*1\\s+.*")) {
            return mergeCustomWhereSql(assemblingPlainSelect, filterList);
        } else {
            return mergeDefualtWhereSql(assemblingPlainSelect, filterList);
        }
    }

    /**
     * 拼装自定义where条件
     *
     * @param assemblingPlainSelect 拼装好的select
     * @param filterList            过滤器
     * @return
     */
    private static PlainSelect mergeCustomWhereSql(PlainSelect assemblingPlainSelect, List<Filter> filterList) {
        try {
            // 1.查找1=1位置，获取前后sql
            // 2.拼接用户条件
            String customWhereSql = getWhereSqlStr(filterList);

            String assemblingSqlStr = assemblingPlainSelect.toString();
            // The greedy (.*) makes the last matching 1=1 the splice point. Filter text begins
            // with " AND ", so "WHERE 1=1 GROUP BY g" becomes "WHERE 1=1 AND (x) GROUP BY g".
            // quoteReplacement stops $ or backslashes inside filter values from being read as
            // group references.
            assemblingSqlStr = assemblingSqlStr.replaceFirst("(.*\\s+1\\s*=\\s*1)(\\s+.*)",
                    "$1" + Matcher.quoteReplacement(customWhereSql) + "$2");
            // The whole statement is parsed again, so the result is a new PlainSelect. A parse
            // failure is logged with the filter text and rethrown as IllegalStateException.
            Select assemblingSelect = (Select) CCJSqlParserUtil.parse(assemblingSqlStr);
            assemblingPlainSelect = (PlainSelect) assemblingSelect.getSelectBody();
            return assemblingPlainSelect;
        } catch (JSQLParserException e) {
            logger.error("自定义Where条件封装失败 assemblingPlainSelect：" + assemblingPlainSelect + "，filters:" + getWhereSqlStr(filterList), e);
            throw new IllegalStateException("自定义Where条件封装失败", e);
        }
    }

    /**
     * 拼装默认where条件
     *
     * @param assemblingPlainSelect 拼装好的select
     * @param filterList            过滤器
     * @return
     */
    private static PlainSelect mergeDefualtWhereSql(PlainSelect assemblingPlainSelect, List<Filter> filterList) {
        try {
            // 1.复制原始where
            // 2.拼接条件
            // 3.解析后，取where作为新条件

            //原始where, null--无where，非null--有where
            Expression originalWhere = assemblingPlainSelect.getWhere();

            // The filter text starts with " AND ", so it is parsed behind a leading 1=1 in a
            // throwaway query. The WHERE taken from that query is the whole "1=1 AND ..."
            // expression, and it keeps the 1=1.
            String assemblingSqlStr = "SELECT * FROM dual WHERE 1=1 " + getWhereSqlStr(filterList);
            Select assemblingWhereSelect = (Select) CCJSqlParserUtil.parse(assemblingSqlStr);
            PlainSelect assemblingWherePlainSelect = (PlainSelect) assemblingWhereSelect.getSelectBody();

            // 提取where后半部分
            Expression assemblingRightExpression = assemblingWherePlainSelect.getWhere();


            if (originalWhere != null) {
                //有where和无where组装有所不同
                AndExpression andExpression = new AndExpression(originalWhere, assemblingRightExpression);
                assemblingPlainSelect.setWhere(andExpression);
            } else {
                assemblingPlainSelect.setWhere(assemblingRightExpression);
            }
            return assemblingPlainSelect;
        } catch (JSQLParserException e) {
            logger.error("默认Where条件封装失败 assemblingPlainSelect：" + assemblingPlainSelect + "，filters:" + getWhereSqlStr(filterList), e);
            throw new IllegalStateException("默认Where条件封装失败", e);
        }
    }

    /**
     * 构造查询条件
     *
     * @param filters
     * @return
     */
    protected static String getWhereSqlStr(List<Filter> filters) {
        // Produces " AND f1 AND f2 ..." with one term per top-level filter, or an empty string for
        // an empty list. The leading AND means the text must follow an existing condition such as
        // 1=1.
        StringBuilder whereSql = new StringBuilder();

        // Every top-level filter is cast to ConnectFilter, so a bare ConditionFilter at this level
        // throws ClassCastException.
        for (Filter filter : filters) {
            //1=1默认任务and拼接
            whereSql.append(" AND ");

            whereSql.append(getConnectFilterStr((ConnectFilter) filter));
        }
        return whereSql.toString();
    }

    /**
     * Recursively renders a connector node, descending into child ConnectFilters and rendering
     * leaves with getConditionFilterStr. The type is compared lowercased, so "AND", "Or" and "NOT"
     * are all accepted.
     */
    private static String getConnectFilterStr(ConnectFilter connectFilter) {
        StringBuilder filterSql = new StringBuilder();
        // For not, each child is written after its own " NOT " with no connector and no
        // parentheses, so a single child x renders as " NOT  x" (the leaf supplies its own leading
        // space).
        if (FILTER_TYPE_NOT.equals(connectFilter.getType().toLowerCase())) {
            for (Filter childerFilter : connectFilter.getCondition()) {
                filterSql.append(" NOT ");
                if (childerFilter instanceof ConnectFilter) {
                    filterSql.append(getConnectFilterStr((ConnectFilter) childerFilter));
                } else {
                    filterSql.append(getConditionFilterStr((ConditionFilter) childerFilter));
                }
            }
            return filterSql.toString();
        }

        //只存在一个单表达式不加括号
        if (connectFilter.getCondition().size() == 1 && connectFilter.getCondition().get(0) instanceof ConditionFilter) {
            ConditionFilter conditionFilter = (ConditionFilter) connectFilter.getCondition().get(0);
            filterSql.append(getConditionFilterStr(conditionFilter));
            return filterSql.toString();
        }
        //多个表达式加括号
        filterSql.append('(');

        // The flag records whether a first child has been written; both the AND and the OR loop
        // use it to put the connector only between children. For example, and[a > 1, or[b = 2, c =
        // 3]] renders "( a > 1 AND ( b = 2 OR  c = 3))".
        boolean haveAnd = false;
        if (FILTER_TYPE_AND.equals(connectFilter.getType().toLowerCase())) {
            for (Filter childerFilter : connectFilter.getCondition()) {
                // 第一个条件
                if (haveAnd) {
                    filterSql.append(" AND ");
                } else {
                    haveAnd = true;
                }

                if (childerFilter instanceof ConnectFilter) {
                    filterSql.append(getConnectFilterStr((ConnectFilter) childerFilter));
                } else {
                    filterSql.append(getConditionFilterStr((ConditionFilter) childerFilter));
                }
            }
        } else if (FILTER_TYPE_OR.equals(connectFilter.getType().toLowerCase())) {
            for (Filter childerFilter : connectFilter.getCondition()) {
                // 第一个条件
                if (haveAnd) {
                    filterSql.append(" OR ");
                } else {
                    haveAnd = true;
                }

                if (childerFilter instanceof ConnectFilter) {
                    filterSql.append(getConnectFilterStr((ConnectFilter) childerFilter));
                } else {
                    filterSql.append(getConditionFilterStr((ConditionFilter) childerFilter));
                }
            }
        }
        filterSql.append(')');
        return filterSql.toString();
    }

    /**
     * Renders one leaf as " field operator value". The checks run in order: the "%%" value, in/not
     * in, like, sql, null, string, then any other value.
     */
    private static String getConditionFilterStr(ConditionFilter condition) {

        Object value = condition.getValue();

        // A value of exactly "%%" is checked before the operator, so the whole condition becomes
        // the always-true 1=1 whatever the field or operator.
        if ("%%".equals(value)) {
            return "1=1";
        }
        // in and not in are matched regardless of case and surrounding spaces, and the operator is
        // written back as given. The value must be a List. String items have backslashes doubled
        // and single quotes doubled, and other items use their string form. For example, ["x",
        // "it's", 3] with field s gives " s in ('x','it''s',3)".
        if (condition.getOperator().trim().toLowerCase()
                .equalsIgnoreCase("in") ||
                condition.getOperator().trim().toLowerCase()
                        .equalsIgnoreCase("not in")) {

            List<String> chlidValues = new ArrayList<>(50);
            for (Object chlidValue : (List<Object>) value) {
                if (chlidValue instanceof String) {
                    chlidValues.add("'" + ((String) chlidValue).replace("\\", "\\\\").replace("'", "''") + "'");
                } else {
                    chlidValues.add(chlidValue + "");
                }
            }
            String valuesStr = String.join(",", chlidValues);
            return (" "
                    + condition.getField()
                    + " "
                    + condition.getOperator()
                    + " ("
                    + valuesStr
                    + ')');
        }

        // Only the exact lowercase "like" reaches this branch; other spellings fall through to the
        // generic string branch. Underscores are escaped so they match literally, while % stays a
        // wildcard. For example, a_b% becomes 'a\_b%'.
        if ("like".equals(condition.getOperator())) {
            String valuesStr = value.toString().replace("\\", "\\\\").replace("'", "''").replaceAll("_", "\\\\_");
            return (" "
                    + condition.getField()
                    + " "
                    + condition.getOperator()
                    + " '"
                    + valuesStr
                    + "'");
        }

        // With operator sql, the value text is appended as it is; the field is ignored and nothing
        // is quoted or escaped.
        if ("sql".equals(condition.getOperator())) {
            //直接拼接sql
            return (" "
                    + condition.getValue());
        }

        // A null value is written as the keyword NULL after the operator, so the operator must
        // make sense with it; for example, "is" gives " x is NULL".
        if (value == null) {
            return (" "
                    + condition.getField()
                    + " "
                    + condition.getOperator()
                    + " NULL");
        }

        // String values are quoted with the same backslash and quote doubling used for in lists,
        // for example " name = 'it''s'".
        if (value instanceof String) {
            return (" "
                    + condition.getField()
                    + " "
                    + condition.getOperator()
                    + " '"
                    + ((String) value).replace("\\", "\\\\").replace("'", "''")
                    + "'");
        } else {
            // Non-string values are inserted unquoted through their string form, for example 10
            // with operator > gives " age > 10".
            return (" "
                    + condition.getField()
                    + " "
                    + condition.getOperator()
                    + " "
                    + value);
        }
    }

    /**
     * 合并选择字段列表
     *
     * @param metrics            度量集合
     * @param dimensions         维度集合
     * @param fieldToColumnMap   字段-列映射关系
     * @return PlainSelect
     */
    public static PlainSelect mergeSelectColumn(List<Metric> metrics, List<Dimension> dimensions,
                                                Map<String, SelectItem> fieldToColumnMap) {

        // Builds a new select list with all dimensions first and then all metrics, in request
        // order; this new PlainSelect is what assemblingSql goes on to fill.
        PlainSelect assemblingPlainSelect = new PlainSelect();

        List<SelectItem> selectItems = new ArrayList<>();
        //维度
        for (Dimension dimension : dimensions) {
            // A field is looked up as written and then wrapped in backticks. Once the plain lookup
            // misses, the alias is backticked unless it already starts with a backtick, and
            // mergeGroupBySql keeps such aliases unchanged. A null field is looked up as the text
            // "null".
            SelectItem selectItem = fieldToColumnMap.get(dimension.getField() + "");
            if (selectItem == null) {
                selectItem = fieldToColumnMap.get("`" + dimension.getField() + "`");
                if (dimension.getAlias() != null && dimension.getAlias().indexOf("`") != 0) {
                    dimension.setAlias("`" + dimension.getAlias() + "`");
                }
            }
            // With no mapped item, the field text itself becomes the expression through a bare
            // Column, so an expression like count(1) is emitted verbatim.
            if (selectItem == null) {
                //直接拼接
                SelectExpressionItem selectExpressionItem = new SelectExpressionItem();
                //自定义表达式
                Column column = new Column();
                column.setColumnName(dimension.getField() + "");
                selectExpressionItem.setExpression(column);
                selectItem = selectExpressionItem;
            }
            // The dimension alias is applied to the chosen item through SelectParserHelper,
            // whether the item came from the base query or was just created.
            SelectParserHelper.setSelectItemAlias(dimension.getAlias(), selectItem);
            selectItems.add(selectItem);
        }
        //度量
        for (Metric metric : metrics) {
            // Metrics follow the same rules as dimensions: a plain lookup, then a backticked
            // lookup with alias backticking, then a bare Column fallback.
            SelectItem selectItem = fieldToColumnMap.get(metric.getField() + "");
            if (selectItem == null) {
                selectItem = fieldToColumnMap.get("`" + metric.getField() + "`");
                if (metric.getAlias() != null && metric.getAlias().indexOf("`") != 0) {
                    metric.setAlias("`" + metric.getAlias() + "`");
                }
            }
            if (selectItem == null) {
                //直接拼接
                SelectExpressionItem selectExpressionItem = new SelectExpressionItem();
                //自定义表达式
                Column column = new Column();
                column.setColumnName(metric.getField() + "");
                selectExpressionItem.setExpression(column);
                selectItem = selectExpressionItem;
            }
            SelectParserHelper.setSelectItemAlias(metric.getAlias(), selectItem);
            selectItems.add(selectItem);
        }

        //组装 select a as a,b as b from xxxx
        assemblingPlainSelect.setSelectItems(selectItems);
        return assemblingPlainSelect;
    }

    /**
     * 合并排序
     *
     * @param assemblingPlainSelect assemblingPlainSelect
     * @param orderList             orderList
     * @return PlainSelect
     */
    private static PlainSelect mergeOrderBySql(PlainSelect assemblingPlainSelect, List<OrderBy> orderList) {
        // Each OrderBy becomes "field order", and the list is joined with commas and parsed in a
        // throwaway query whose ORDER BY elements replace any on the target. For example, (amount,
        // desc) and (day, asc) give "ORDER BY amount desc,day asc". A parse failure becomes
        // IllegalStateException.
        try {
            if (orderList.size() == 0) {
                return assemblingPlainSelect;
            }
            List<String> orderBySqlList = new ArrayList<>(50);

            if (!orderList.isEmpty()) {
                for (OrderBy orderBy : orderList) {
                    String field = orderBy.getField();
                    orderBySqlList.add(field + " " + orderBy.getOrder());
                }

                String orderBySelectSql = "SELECT 1 FROM DUAL ORDER BY " + StringUtils.join(orderBySqlList.toArray(), ",");
                Select assemblingOrderBySelect = (Select) CCJSqlParserUtil.parse(orderBySelectSql);
                PlainSelect assemblingOrderByPlainSelect = (PlainSelect) assemblingOrderBySelect.getSelectBody();
                assemblingPlainSelect.setOrderByElements(assemblingOrderByPlainSelect.getOrderByElements());
            }

            return assemblingPlainSelect;
        } catch (JSQLParserException e) {
            logger.error("orderBy封装失败 assemblingPlainSelect：" + assemblingPlainSelect, e);
            throw new IllegalStateException("orderBy封装失败", e);
        }
    }

    /**
     * 合并分页
     *
     * @param assemblingPlainSelect assemblingPlainSelect
     * @param limit                 limit
     * @return PlainSelect
     */
    private static PlainSelect mergeLimitSqlStr(PlainSelect assemblingPlainSelect, Limit limit) {
        try {
            // With no page size, no LIMIT is added. A page that is null or below 2 gives "LIMIT
            // size". Otherwise it gives "LIMIT offset,size" with offset = (page - 1) * size; page
            // 3 of size 20 yields "LIMIT 40,20", skipping 40 rows and returning 20.
            Integer pageSize = limit.getPageSize();
            if (pageSize != null) {
                String limitSelectSql = "SELECT * FROM dual "
                        + "LIMIT "
                        + (limit.getPage() == null || limit.getPage() < 2 ?
                        pageSize.toString() :
                        (limit.getPage() - 1) * limit.getPageSize() + "," + pageSize);
                Select assemblingLimitSelect = (Select) CCJSqlParserUtil.parse(limitSelectSql);
                PlainSelect assemblingLimitPlainSelect = (PlainSelect) assemblingLimitSelect.getSelectBody();
                assemblingPlainSelect.setLimit(assemblingLimitPlainSelect.getLimit());
            }

            return assemblingPlainSelect;
        } catch (JSQLParserException e) {
            logger.error("limit封装失败 assemblingPlainSelect：" + assemblingPlainSelect, e);
        }
        return null;
    }

    /**
     * 合并group by sql
     *
     * @param dimensionList dimensionList
     * @return PlainSelect
     */
    protected static PlainSelect mergeGroupBySql(PlainSelect assemblingPlainSelect, List<Dimension> dimensionList) {
        // Groups by each dimension's output name: the alias if set, otherwise the field, wrapped
        // in backticks unless it already starts with one. For example, alias city gives `city` and
        // field day with no alias gives `day`. An empty list leaves grouping unchanged.
        try {
            if (dimensionList.size() == 0) {
                return assemblingPlainSelect;
            }
            List<String> groupBySqlList = new ArrayList<>(50);
            String groupBySelectSql = "";
            for (Dimension dimension : dimensionList) {
                String alias = dimension.getAlias() != null ? dimension.getAlias() : dimension.getField() + "";
                groupBySqlList.add(alias.startsWith("`") ? alias : "`" + alias + "`");
            }
            if (groupBySqlList.size() > 0) {
                groupBySelectSql = "SELECT 1 FROM DUAL "
                        + "GROUP BY " + StringUtils.join(groupBySqlList.toArray(), ",") + " ";
            }
            Select assemblingGroupBySelect = (Select) CCJSqlParserUtil.parse(groupBySelectSql);
            PlainSelect assemblingGroupByPlainSelect = (PlainSelect) assemblingGroupBySelect.getSelectBody();

            //原本无分组
            if (assemblingPlainSelect.getGroupBy() == null) {
                assemblingPlainSelect.setGroupByElement(assemblingGroupByPlainSelect.getGroupBy());
            } else {
                //有分组，替换分组表达式
                assemblingPlainSelect.getGroupBy()
                        .setGroupByExpressions(assemblingGroupByPlainSelect
                                .getGroupBy()
                                .getGroupByExpressions());
            }
            return assemblingPlainSelect;
        } catch (JSQLParserException e) {
            logger.error("groupBy封装失败 assemblingPlainSelect：" + assemblingPlainSelect, e);
            throw new IllegalStateException("groupBy封装失败", e);
        }
    }

}
