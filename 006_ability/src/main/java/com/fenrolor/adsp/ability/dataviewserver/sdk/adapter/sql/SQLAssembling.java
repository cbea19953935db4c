/*
 * Builds one SQL query string from a QueryParameter and a table name. assemblingSql asks one
 * private helper per clause for a fragment and joins the fragments in the fixed order SELECT,
 * FROM, WHERE, GROUP BY, ORDER BY, LIMIT. The WHERE, GROUP BY, ORDER BY and LIMIT helpers return
 * an empty string when they have nothing to add. Filters form a tree of ConnectFilter nodes (and,
 * or, not) whose leaves are ConditionFilter comparisons, and getConnectFilterStr walks that tree
 * recursively. All methods are static and share no state.
 */
package com.fenrolor.adsp.ability.dataviewserver.sdk.adapter.sql;

import com.fenrolor.adsp.ability.sdk.adapter.entity.QueryParameter;
import com.fenrolor.adsp.ability.sdk.adapter.util.CommonUtils;
import com.fenrolor.adsp.ability.sdk.adapter.util.ConstantType;
import com.fenrolor.adsp.common.common.dataviewserver.data.ConditionFilter;
import com.fenrolor.adsp.common.common.dataviewserver.data.ConnectFilter;
import com.fenrolor.adsp.common.common.dataviewserver.data.Dimension;
import com.fenrolor.adsp.common.common.dataviewserver.data.Filter;
import com.fenrolor.adsp.common.common.dataviewserver.data.GroupBy;
import com.fenrolor.adsp.common.common.dataviewserver.data.Metric;
import com.fenrolor.adsp.common.common.dataviewserver.data.OrderBy;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 1. 对结果过滤器结果集合统计等
 * 2. 使用顺序 where group by order by limit
 * 3.构造各类SQL，返回给adapter查询
 */

public class SQLAssembling {

    /**
     * 结果过滤器类型（and、or、not）中的and类型
     */
    public static final String FILTER_TYPE_AND = "and";
    /**
     * 结果过滤器类型（and、or、not）中的or类型
     */
    public static final String FILTER_TYPE_OR = "or";

    /**
     * 结果过滤器类型（and、or、not）中的not类型
     */
    public static final String FILTER_TYPE_NOT = "not";

    /**
     * assembling sql
     *
     * @param tableName      tableName
     * @param queryParameter queryParameter
     * @return
     * @throws Exception
     */
    public static String assemblingSql(String tableName, QueryParameter queryParameter) throws Exception {
        // Each clause is built on its own and the clauses are joined only at the end, so the
        // helper calls below do not depend on one another while the output order stays fixed.
        StringBuilder operatorSb = new StringBuilder();
        StringBuilder fromTableSql = new StringBuilder();
        StringBuilder whereSql = new StringBuilder();
        StringBuilder selectSql = new StringBuilder();
        StringBuilder groupBySql = new StringBuilder();
        StringBuilder orderBySql = new StringBuilder();
        StringBuilder limitBySql = new StringBuilder();

        // " FROM " goes in before the table name, which passes through CommonUtils.enclose like
        // every field name in this class.
        fromTableSql = fromTableSql.append(" FROM ");

        // assembling select column
        selectSql = selectSql.append(getSelectSql(queryParameter));
        // assembling table
        fromTableSql = fromTableSql.append(CommonUtils.enclose(tableName));
        // assembling where
        whereSql = whereSql.append(getWhereSqlWithWhereStr(queryParameter));
        // assembling group_by
        groupBySql = groupBySql.append(getGroupBySql(queryParameter));
        // assembling order_by
        orderBySql = orderBySql.append(getOrderBySql(queryParameter));
        // assembling limit
        limitBySql = limitBySql.append(getLimitSqlStr(queryParameter));

        // Every fragment carries its own surrounding spaces, so they are joined with no separator
        // and empty fragments simply drop out; LIMIT must stay last, as SQL requires.
        operatorSb.append(selectSql)
                .append(fromTableSql)
                .append(whereSql)
                .append(groupBySql)
                .append(orderBySql)
                .append(limitBySql);

        return operatorSb.toString();
    }

    /**
     * limit sql
     *
     * @param queryParameter
     * @return
     */
    private static String getLimitSqlStr(QueryParameter queryParameter) {
        // getLimit() is dereferenced without a null check, so the caller must always supply a
        // limit object, even when paging is off.
        Integer page = queryParameter.getLimit().getPage();
        Integer pageSize = queryParameter.getLimit().getPageSize();

        // Paging is skipped unless both page and pageSize are set.
        if(page == null || pageSize == null){
            return "";
        }

        // Pages are 1-based: page 3 with pageSize 20 gives startRow 40 and " LIMIT 40,20", in
        // offset-then-count form.
        Integer startRow = (page.intValue() - 1) * pageSize;
        return " LIMIT " + startRow + "," + pageSize;
    }

    /**
     * orderBy sql
     *
     * @param queryParameter
     * @return
     */
    private static String getOrderBySql(QueryParameter queryParameter) {
        List<String> orderBySqlList = new ArrayList<>(ConstantType.DEFAULT_LIST_INITIAL_CAPACITY);

        String orderBySql;
        // An empty order list yields no clause at all, so no bare ORDER BY keyword is written.
        if(queryParameter.getOrderBy().isEmpty()){
            return "";
        }
        for (OrderBy orderBy : queryParameter.getOrderBy()) {
            String field = CommonUtils.enclose(orderBy.getField());

            // The "chineseSorting" function sorts on the value converted to the gbk character set;
            // any other function, or none, sorts on the enclosed field directly.
            if(StringUtils.isNotEmpty(orderBy.getFunction()) && "chineseSorting".equals(orderBy.getFunction())){
                orderBySqlList.add("convert(" + field + " using gbk) " + orderBy.getOrder());
            }else{
                // getOrder() is appended verbatim, so it must already be a direction word such as
                // asc or desc.
                orderBySqlList.add(field + " " + orderBy.getOrder());
            }
        }
        // Items are joined by commas in list order, and that order is the sort priority.
        orderBySql = " ORDER BY " + StringUtils.join(orderBySqlList.toArray(),",") + " ";
        return orderBySql;
    }

    /**
     * groupBy sql
     *
     * @param queryParameter
     * @return
     */
    private static String getGroupBySql(QueryParameter queryParameter) {
        List<String> groupBySqlList = new ArrayList<>(ConstantType.DEFAULT_LIST_INITIAL_CAPACITY);
        String groupBySql = "";
        for (GroupBy groupBy : queryParameter.getGroupBy()) {
            String field = CommonUtils.enclose(groupBy.getField());
            groupBySqlList.add(field);
        }
        // The clause is written only when at least one group field exists.
        if (groupBySqlList.size() > 0){
            groupBySql = " GROUP BY " + StringUtils.join(groupBySqlList.toArray(),",") + " ";
        }
        return groupBySql;
    }

    /**
     * where sql
     *
     * @param queryParameter
     * @return
     * @throws Exception
     */
    private static String getWhereSqlWithWhereStr(QueryParameter queryParameter) throws Exception {
        StringBuilder whereSql = new StringBuilder();

        // "1=1" lets every filter fragment start the same way with " AND "; with no filters,
        // neither WHERE nor any condition is written.
        if(queryParameter.getFilters().size() > 0){
            whereSql = whereSql.append(" WHERE 1=1 ");
        }

        whereSql = whereSql.append(getWhereSqlStr(queryParameter));
        return whereSql.toString();
    }

    private static String getWhereSqlStr(QueryParameter queryParameter) {
        StringBuilder whereSql = new StringBuilder();

        for (Filter filter : queryParameter.getFilters()) {
            // Each top-level filter is cast to ConnectFilter, so a bare ConditionFilter at this
            // level throws ClassCastException; top-level filters are always joined with AND.
            whereSql = whereSql.append(" AND ");
            whereSql.append(getConnectFilterStr((ConnectFilter)filter));
        }
        return whereSql.toString();
    }

    /**
     * 结果过滤器
     *
     * @param connectFilter
     * @return
     */
    private static String getConnectFilterStr(ConnectFilter connectFilter) {
        // Renders one node of the filter tree: ConnectFilter children recurse, and every other
        // child is cast to ConditionFilter and rendered as a leaf.
        StringBuilder filterSql = new StringBuilder();
        //not类型
        if (FILTER_TYPE_NOT.equals(connectFilter.getType())) {
            // For not, each child gets its own " NOT " prefix and nothing is parenthesised, so a
            // single child c renders as " NOT " followed by c.
            for(Filter childerFilter : connectFilter.getCondition()){
                filterSql.append(" NOT ");
                if(childerFilter instanceof ConnectFilter){
                    filterSql.append(getConnectFilterStr((ConnectFilter)childerFilter));
                }else {
                    filterSql.append(getConditionFilterStr((ConditionFilter)childerFilter));
                }
            }
            return filterSql.toString();
        }

        // A node whose only child is a leaf condition drops the parentheses and ignores its and/or
        // type, since there is nothing to join.
        if (connectFilter.getCondition().size() == 1 && connectFilter.getCondition().get(0) instanceof ConditionFilter) {
            ConditionFilter conditionFilter = (ConditionFilter) connectFilter.getCondition().get(0);
            filterSql.append(getConditionFilterStr(conditionFilter));
            return filterSql.toString();
        }

        // Nodes with several children, or with one nested node, are parenthesised so they act as
        // one unit when joined into the WHERE clause with AND.
        filterSql.append('(');

        // haveAnd only marks that the first child has been written; the or branch uses the same
        // flag to place " OR " between children.
        boolean haveAnd = false;
        // Example: an and node with leaf a = 1 and an or node of b = 2 and c = 3 renders as "( a =
        // '1' AND ( b = '2' OR  c = '3'))", with the field names enclosed.
        if (FILTER_TYPE_AND.equals(connectFilter.getType())) { //and类型

            for(Filter childerFilter : connectFilter.getCondition()){
                if (haveAnd) {
                    filterSql.append(" AND ");
                } else {
                    haveAnd = true;
                }
                if(childerFilter instanceof ConnectFilter){
                    filterSql.append(getConnectFilterStr((ConnectFilter)childerFilter));
                }else {
                    filterSql.append(getConditionFilterStr((ConditionFilter)childerFilter));
                }
            }
        } else if (FILTER_TYPE_OR.equals(connectFilter.getType())) { //or类型
            for(Filter childerFilter : connectFilter.getCondition()){
                if (haveAnd) {
                    filterSql.append(" OR ");
                } else {
                    haveAnd = true;
                }
                if(childerFilter instanceof ConnectFilter){
                    filterSql.append(getConnectFilterStr((ConnectFilter)childerFilter));
                }else {
                    filterSql.append(getConditionFilterStr((ConditionFilter)childerFilter));
                }
            }
        }
        // A type other than and, or and not that reaches this point produces just "()".
        filterSql.append(')');

        return filterSql.toString();
    }

    private static String getConditionFilterStr(ConditionFilter condition) {
        String field = CommonUtils.enclose(condition.getField());
        Object value = condition.getValue();
        String operator = condition.getOperator();
        // A value of exactly "%%" matches everything, so it becomes "1=1" whatever the operator
        // is.
        if("%%".equals(value)){
            return "1=1";
        }
        //"in"类型
        if ("in".equals(operator)) {
            List<String> childValues = new ArrayList<>(ConstantType.DEFAULT_LIST_INITIAL_CAPACITY);

            // For in, the value must be a List. String elements are escaped and quoted; other
            // elements are written unquoted through string concatenation, so ["x", 5] gives "
            // field in ('x',5)".
            for(Object childValue : (List<Object>)value){
                if(childValue instanceof String){
                    childValues.add("'" + escapeLiteral(childValue) + "'");
                } else {
                    childValues.add(childValue + "");
                }
            }

            String valuesStr = String.join(",", childValues);
            return " " + field + " " + operator + " (" + valuesStr + ')';
        }
        else if("like".equals(operator)){
            // After escaping, each underscore gets a backslash so it matches a literal underscore;
            // % stays a wildcard. Example: a_b% becomes 'a\_b%'.
            String valuesStr = escapeLiteral(value).replaceAll("_","\\\\_");
            return " " + field + " " + operator + " '" + valuesStr + "'";
        }
        //自定义sql类型
        else if("sql".equals(operator)){
            // The sql operator ignores the field and inserts the value's text unchanged.
            return " " + condition.getValue();
        }

        // A null value is written as the keyword NULL; for example, operator "is" gives " field is
        // NULL".
        if(value == null){
            return " " + field + " " + operator + " NULL";
        }
        // Every other operator quotes the value as a string literal, numbers included: value 5
        // with ">" gives " field > '5'".
        return " " + field + " " + operator + " '" + escapeLiteral(value) + "'";
    }

    /**
     * Doubles backslashes and single quotes so the text stays inside one quoted literal; for
     * example, O'Brien becomes O''Brien. The value must be non-null.
     */
    private static String escapeLiteral(Object value) {
        return value.toString().replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * select sql
     *
     * @param queryParameter
     * @return
     */
    private static String getSelectSql(QueryParameter queryParameter) {
        List<String> selectSqlList = new ArrayList<>(ConstantType.DEFAULT_LIST_INITIAL_CAPACITY);
        StringBuilder selectSql = new StringBuilder();
        selectSql = selectSql.append("SELECT ");
        if(queryParameter.isDistinct()){
            selectSql = selectSql.append(" DISTINCT ");
        }
        for (Dimension dimension : queryParameter.getDimensions()) {
            String field = CommonUtils.enclose(dimension.getField());
            // Each dimension is aliased to its own enclosed name, so it appears as field AS field.
            String fieldOri = field;
            selectSqlList.add(field + " AS " + fieldOri);
        }
        Map<String,String> cast = queryParameter.getCast();
        // Metrics follow all dimensions; if both lists are empty, the SELECT has no columns.
        for (Metric metric : queryParameter.getMetrics()) {
            selectSqlList.add(getFieldFunction(cast,metric,queryParameter.getDataSourceType()));
        }
        selectSql = selectSql.append(StringUtils.join(selectSqlList.toArray(),","));
        selectSql = selectSql.append(' ');
        return selectSql.toString();
    }

    /**
     * Renders one metric column. The cast map is looked up by the raw field name, and CAST is
     * applied only when a type is found and dataSourceType equals "QUERYENGINE". Example: field
     * amount, type DOUBLE, aggregator sum and alias total give sum(CAST(amount as DOUBLE)) AS
     * total, with names enclosed. Without an aggregator the bare field is returned and the alias
     * is not used.
     */
    private static String getFieldFunction(Map<String,String> cast, Metric metric, String dataSourceType){
        String type = cast.get(metric.getField());
        String field = CommonUtils.enclose(metric.getField());
        String fieldOri = CommonUtils.enclose(metric.getAlias());
        String aggregator = metric.getAggregator();

        if(type != null && StringUtils.equals(dataSourceType,"QUERYENGINE")){
            field = String.format("CAST(%s as %s)", field, type);
        }
        if(StringUtils.isEmpty(aggregator))
            return field;
        else
            return aggregator + "(" + field + ") AS " + fieldOri;
    }
}
