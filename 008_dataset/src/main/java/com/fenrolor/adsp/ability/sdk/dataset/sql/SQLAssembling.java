/*
 * Builds one SQL SELECT string from a QueryParameter, a table name and a prebuilt screen
 * condition. assemblingSqlMsg calls one helper per clause and concatenates select, from, where,
 * group by, order by and limit in that fixed order. Each helper returns a fragment with its own
 * leading or trailing spaces, so plain concatenation yields readable SQL. Identifiers are quoted
 * with CommonUtils.enclosePostgresql when the source type is "postgresql" and with
 * CommonUtils.enclose otherwise, and the limit syntax switches on the same value. A recursive
 * renderer turns nested and/or/not trees of ConnectFilter and ConditionFilter into boolean text,
 * escaping string literals through escapeLiteral.
 */
package com.fenrolor.adsp.ability.sdk.dataset.sql;

import com.fenrolor.adsp.ability.sdk.dataset.adapter.entity.QueryParameter;
import com.fenrolor.adsp.ability.sdk.dataset.adapter.util.CommonUtils;
import com.fenrolor.adsp.ability.sdk.dataset.adapter.util.ConstantType;
import com.fenrolor.adsp.ability.sdk.dataset.enums.DecimalRetentionMethodEnum;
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

public class SQLAssembling {

    /**
     * Connector codes compared against ConnectFilter.getType() with case-sensitive equals, so
     * "AND" in upper case matches none of them.
     */
    public static final String FILTER_TYPE_AND = "and";
    public static final String FILTER_TYPE_OR = "or";
    public static final String FILTER_TYPE_NOT = "not";

    /**
     * 组装完整sql
     *
     * @param tableName      表名
     * @param queryParameter 查询参数
     * @param screenCondition 筛选条件
     * @return 完整sql
     */
    public static String assemblingSqlMsg(String tableName, QueryParameter queryParameter, String screenCondition) throws Exception {
        // The where fragment comes from screenCondition through CommonUtils.encloseWhere, not from
        // the query's filters. The FROM keyword is written first so that the table fragment holds
        // only the quoted name.
        StringBuilder operatorSb = new StringBuilder();
        StringBuilder fromTableSql = new StringBuilder();
        StringBuilder whereSql = new StringBuilder();
        StringBuilder selectSql = new StringBuilder();
        StringBuilder groupBySql = new StringBuilder();
        StringBuilder orderBySql = new StringBuilder();
        StringBuilder limitBySql = new StringBuilder();
        fromTableSql.append(" FROM ");
        //组装select
        selectSql.append(getSelectSql(queryParameter));
        //组装from
        fromTableSql.append(CommonUtils.encloseObject(tableName));
        //组装where
        whereSql.append(CommonUtils.encloseWhere(screenCondition));
        //组装group by
        groupBySql.append(getGroupBySql(queryParameter));
        //组装order by
        orderBySql.append(getOrderBySql(queryParameter));
        //组装limit
        limitBySql.append(getLimitSqlStr(queryParameter));
        // SQL needs GROUP BY before ORDER BY and LIMIT last. Helpers with nothing to emit return
        // "", so a missing clause simply drops out of the chain.
        operatorSb.append(selectSql)
                .append(fromTableSql)
                .append(whereSql)
                .append(groupBySql)
                .append(orderBySql)
                .append(limitBySql);
        return operatorSb.toString();
    }

    /**
     * 获取limit子句
     *
     * @param queryParameter
     * @return
     */
    private static String getLimitSqlStr(QueryParameter queryParameter) {
        // getLimit() must be non-null. A missing page or pageSize disables paging entirely. Pages
        // are 1-based: page 3 with pageSize 20 gives startRow 40.
        Integer page = queryParameter.getLimit().getPage();
        Integer pageSize = queryParameter.getLimit().getPageSize();
        if (page == null || pageSize == null) {
            return "";
        }
        Integer startRow = (page - 1) * pageSize;
        // For "postgresql" the result is " LIMIT 20 OFFSET 40". Every other source gets the
        // offset,count form " LIMIT 40,20".
        if ("postgresql".equals(queryParameter.getSourceType())) {
            return " LIMIT " + pageSize + " OFFSET " + startRow;
        }
        return " LIMIT " + startRow + "," + pageSize;
    }

    /**
     * 获取orderby子句
     *
     * @param queryParameter
     * @return
     */
    private static String getOrderBySql(QueryParameter queryParameter) {
        // An empty order list yields "". Otherwise each entry becomes field plus direction, and
        // the entries are comma-joined after ORDER BY.
        List<String> orderBySqlList = new ArrayList<>(ConstantType.DEFAULT_LIST_INITIAL_CAPACITY);
        if (!queryParameter.getOrderBy().isEmpty()) {
            for (OrderBy orderBy : queryParameter.getOrderBy()) {
                String field = CommonUtils.enclose(orderBy.getField());

                if ("postgresql".equals(queryParameter.getSourceType())){
                    field = CommonUtils.enclosePostgresql(orderBy.getField());
                }
                // A null or unrecognised order gives an empty direction, which leaves the SQL
                // default ascending order in effect.
                String direction = getOrderDirection(orderBy.getOrder());
                // chineseSorting wraps the column in convert(... using gbk), so rows sort by the
                // column text converted to GBK rather than by the column's own ordering.
                if (StringUtils.isNotEmpty(orderBy.getFunction()) && "chineseSorting".equals(orderBy.getFunction())) {
                    orderBySqlList.add("convert(" + field + " using gbk) " + direction);
                } else {
                    orderBySqlList.add(field + " " + direction);
                }
            }

            String orderBySql = " ORDER BY " + StringUtils.join(orderBySqlList.toArray(), ",") + " ";
            return orderBySql;
        }
        return "";
    }

    /**
     * Trims the direction and compares it case-insensitively, so " Desc " becomes DESC. Any other
     * text returns "" and is not copied into the SQL.
     */
    private static String getOrderDirection(String order) {
        if (order == null) {
            return "";
        }
        String direction = order.trim();
        if ("asc".equalsIgnoreCase(direction)) {
            return "ASC";
        }
        if ("desc".equalsIgnoreCase(direction)) {
            return "DESC";
        }
        return "";
    }

    /**
     * Prepares text for a single-quoted literal. Single quotes are always doubled, so it's becomes
     * it''s. Backslashes are doubled only when sourceType is not "postgresql".
     */
    private static String escapeLiteral(Object value, String sourceType) {
        String text = String.valueOf(value);
        if (!"postgresql".equals(sourceType)) {
            text = text.replace("\\", "\\\\");
        }
        return text.replace("'", "''");
    }

    /**
     * 获取groupby子句
     *
     * @param queryParameter
     * @return
     */
    private static String getGroupBySql(QueryParameter queryParameter) {
        // Columns are grouped in list order and comma-joined. With no GroupBy entries the method
        // returns "" and no GROUP BY keyword is emitted.
        List<String> groupBySqlList = new ArrayList<>(ConstantType.DEFAULT_LIST_INITIAL_CAPACITY);
        String groupBySql = "";
        for (GroupBy groupBy : queryParameter.getGroupBy()) {
            String field = CommonUtils.enclose(groupBy.getField());

            if ("postgresql".equals(queryParameter.getSourceType())){
                field = CommonUtils.enclosePostgresql(groupBy.getField());
            }

            groupBySqlList.add(field);
        }
        if (groupBySqlList.size() > 0) {
            groupBySql = " GROUP BY " + StringUtils.join(groupBySqlList.toArray(), ",") + " ";
        }
        return groupBySql;
    }

    /**
     * 关联 查询处理，获取查询中的字段，包含连接条件
     *
     * @param queryParameter
     * @return
     */
    private static String getWhereSqlWithWhereStr(QueryParameter queryParameter) throws Exception {
        // " WHERE 1=1 " is prefixed only when filters exist, so each filter from getWhereSqlStr
        // can start with " AND " without treating the first one specially.
        StringBuilder whereSql = new StringBuilder();
        if (queryParameter.getFilters().size() > 0) {
            whereSql.append(" WHERE 1=1 ");
        }
        whereSql.append(getWhereSqlStr(queryParameter));

        return whereSql.toString();
    }

    /**
     * 获取 sql中where子句
     *
     * @param queryParameter
     * @return
     */
    private static String getWhereSqlStr(QueryParameter queryParameter) {
        StringBuilder whereSql = new StringBuilder();

        // Every top-level filter is cast to ConnectFilter, so the list may hold only ConnectFilter
        // instances. Each one is ANDed onto the text before it.
        for (Filter filter : queryParameter.getFilters()) {
            whereSql.append(" AND ");
            whereSql.append(getConnectFilterStr((ConnectFilter) filter, queryParameter.getSourceType()));
        }
        return whereSql.toString();
    }

    /**
     * 获取 where后 的子句
     *
     * @param connectFilter
     * @return
     */
    private static String getConnectFilterStr(ConnectFilter connectFilter, String sourceType) {
        StringBuilder filterSql = new StringBuilder();
        // For a not node, each child is rendered after its own " NOT " prefix, recursing when the
        // child is itself a ConnectFilter.
        if (FILTER_TYPE_NOT.equals(connectFilter.getType())) {
            for (Filter childerFilter : connectFilter.getCondition()) {
                filterSql.append(" NOT ");
                if (childerFilter instanceof ConnectFilter) {
                    filterSql.append(getConnectFilterStr((ConnectFilter) childerFilter, sourceType));
                } else {
                    filterSql.append(getConditionFilterStr((ConditionFilter) childerFilter, sourceType));
                }
            }
            return filterSql.toString();
        } else if (connectFilter.getCondition().size() == 1 && connectFilter.getCondition().get(0) instanceof ConditionFilter) {
            ConditionFilter conditionFilter = (ConditionFilter) connectFilter.getCondition().get(0);
            filterSql.append(getConditionFilterStr(conditionFilter, sourceType));
            return filterSql.toString();
        }
        // All other nodes are wrapped in parentheses, with the children joined by the node's
        // connector. haveAnd records that the first child has been written, so separators appear
        // only between children: and(a, or(b, c)) renders as (a AND (b OR c)). A type other than
        // and/or leaves the parentheses empty.
        filterSql.append('(');
        boolean haveAnd = false;
        if (FILTER_TYPE_AND.equals(connectFilter.getType())) {
            for (Filter childerFilter : connectFilter.getCondition()) {
                if (haveAnd) {
                    filterSql.append(" AND ");
                } else {
                    haveAnd = true;
                }
                if (childerFilter instanceof ConnectFilter) {
                    filterSql.append(getConnectFilterStr((ConnectFilter) childerFilter, sourceType));
                } else {
                    filterSql.append(getConditionFilterStr((ConditionFilter) childerFilter, sourceType));
                }
            }
        } else if (FILTER_TYPE_OR.equals(connectFilter.getType())) {
            for (Filter childerFilter : connectFilter.getCondition()) {
                if (haveAnd) {
                    filterSql.append(" OR ");
                } else {
                    haveAnd = true;
                }
                if (childerFilter instanceof ConnectFilter) {
                    filterSql.append(getConnectFilterStr((ConnectFilter) childerFilter, sourceType));
                } else {
                    filterSql.append(getConditionFilterStr((ConditionFilter) childerFilter, sourceType));
                }
            }
        }

        filterSql.append(')');
        return filterSql.toString();
    }

    /**
     * 处理 where中的字段条件
     *
     * @param condition
     * @return
     */
    private static String getConditionFilterStr(ConditionFilter condition, String sourceType) {
        // Branch order matters: the "%%" value test runs first, so that value becomes 1=1 whatever
        // the operator is.
        String field = CommonUtils.enclose(condition.getField());

        if ("postgresql".equals(sourceType)){
            field = CommonUtils.enclosePostgresql(condition.getField());
        }

        Object value = condition.getValue();
        String operator = condition.getOperator();
        if ("%%".equals(value)) {
            return "1=1";
        } else if ("in".equals(operator)) {
            List<String> childValues = new ArrayList<>(ConstantType.DEFAULT_LIST_INITIAL_CAPACITY);
            for (Object childValue : (List<?>) value) {
                if (childValue instanceof String) {
                    childValues.add("'" + escapeLiteral(childValue, sourceType) + "'");
                } else {
                    childValues.add(childValue + "");
                }
            }
            String valuesStr = String.join(",", childValues);

            return " " + field + " " + operator + " (" + valuesStr + ')';
        } else if ("like".equals(operator)) {
            // The value is escaped, then each underscore is given a backslash so it matches a
            // literal underscore. % wildcards are left as supplied: 50%_off becomes '50%\_off'.
            String valuesStr = escapeLiteral(value.toString(), sourceType).replaceAll("_", "\\\\_");
            return " " + field + " " + operator + " '" + valuesStr + "'";
        } else if ("sql".equals(operator)) {
            // The sql operator inserts the value text exactly as given, with no field and no
            // escaping.
            return " " + condition.getValue();
        } else if (value == null) {
            return " " + field + " " + operator + " NULL";
        }
        // All remaining values are quoted as strings, numbers included, so > with 5 becomes " f >
        // '5'".
        return " " + field + " " + operator + " '" + escapeLiteral(value, sourceType) + "'";
    }


    /**
     * 处理select部分，获取所有字段
     *
     * @param queryParameter
     * @return
     */
    private static String getSelectSql(QueryParameter queryParameter) {

        // Dimensions come first as field AS alias, then the metric expressions from
        // getFieldFunction. All are comma-joined after SELECT and the optional DISTINCT.
        List<String> selectSqlList = new ArrayList<>(ConstantType.DEFAULT_LIST_INITIAL_CAPACITY);
        StringBuilder selectSql = new StringBuilder();
        selectSql.append("SELECT ");
        if (queryParameter.isDistinct()) {
            selectSql.append(" DISTINCT ");
        }
        for (Dimension dimension : queryParameter.getDimensions()) {
            String field = CommonUtils.enclose(dimension.getField());
            String fieldOri = CommonUtils.enclose(dimension.getAlias());

            if ("postgresql".equals(queryParameter.getSourceType())){
                field = CommonUtils.enclosePostgresql(dimension.getField());
                fieldOri = CommonUtils.enclosePostgresql(dimension.getAlias());
            }
            selectSqlList.add(field + " AS " + fieldOri);
        }
        // The cast map is keyed by raw metric field name and is consulted once for each metric.
        Map<String, String> cast = queryParameter.getCast();
        for (Metric metric : queryParameter.getMetrics()) {
            selectSqlList.add(getFieldFunction(cast, metric, queryParameter.getDataSourceType(), queryParameter.getSourceType()));

        }
        selectSql.append(StringUtils.join(selectSqlList.toArray(), ","));
        selectSql.append(' ');
        return selectSql.toString();
    }

    /**
     * 字段别名处理 返回字段的别名，同时调用字段的聚合函数
     *
     * @param metric         字段
     * @param dataSourceType 数据源类型
     * @return
     */
    private static String getFieldFunction(Map<String, String> cast, Metric metric, String dataSourceType, String sourceType) {
        String queryFields = "";

        // The CAST is applied only when the map has a type and dataSourceType is exactly
        // "QUERYENGINE"; for other data sources the map has no effect.
        String type = cast.get(metric.getField());

        String field = CommonUtils.enclose(metric.getField());
        String fieldOri = CommonUtils.enclose(metric.getAlias());

        if ("postgresql".equals(sourceType)){
            field = CommonUtils.enclosePostgresql(metric.getField());
            fieldOri = CommonUtils.enclosePostgresql(metric.getAlias());
        }

        String aggregator = metric.getAggregator();
        if (type != null && StringUtils.equals(dataSourceType, "QUERYENGINE")) {
            field = String.format("CAST(%s as %s)", field, type);
        }
        //说明不进行聚合
        if (StringUtils.isEmpty(aggregator)) {
            return field;
        }
        queryFields = aggregator + "(" + field + ")";
        // Rounding wraps only the aggregate, and only when the method code is non-empty and
        // DecimalRetentionMethodEnum maps it to a non-empty value. Otherwise the plain aggregate
        // is kept.
        if (StringUtils.isEmpty(metric.getDecimalRetentionMethod()) || StringUtils.isEmpty(DecimalRetentionMethodEnum.getFieldTypeVal(metric.getDecimalRetentionMethod()))) {
            //未指定有效的小数保留方式时不做处理
        } else {
            // round passes decimalCount as the ROUND scale. roundUp maps to CEIL, and any other
            // recognised code falls through to FLOOR; both ignore decimalCount. Aggregator sum
            // with round and 2 gives roughly ROUND(sum(f),2) AS alias.
            if (DecimalRetentionMethodEnum.round.getCode().equals(metric.getDecimalRetentionMethod())) {
                //四舍五入
                queryFields = " ROUND(" + queryFields + "," + metric.getDecimalCount() + ") ";
            } else if (DecimalRetentionMethodEnum.roundUp.getCode().equals(metric.getDecimalRetentionMethod())) {
                //向上取整
                queryFields = "CEIL(" + queryFields + ")";
            } else {
                //向下取整
                queryFields = "FLOOR(" + queryFields + ")";
            }
        }
        if (!StringUtils.isEmpty(queryFields)) {
            queryFields = queryFields + " AS " + fieldOri;
        }
        return queryFields;
    }

}
