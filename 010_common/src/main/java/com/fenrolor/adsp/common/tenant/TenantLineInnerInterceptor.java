/*
 * Rewrites a MyBatis statement's SQL and parameter mappings just before it is prepared.
 * beforePrepare screens the SQL with a regex and the mapper's ignore marker, parses it with
 * JSqlParser and dispatches on the statement type. Selects are walked recursively through
 * processSelect, processSelectBody, processFromItem, processJoins and processWhere, with
 * andTenantCondition adding each table's condition. Inserts and updates also go through
 * putTenantId, which swaps the tenant_id value and drops the JDBC parameter mappings it displaced,
 * using countParameters to find their positions. The regenerated SQL and the edited copy of the
 * mappings are then written back into the BoundSql.
 */
package com.fenrolor.adsp.common.tenant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.expression.AllComparisonExpression;
import net.sf.jsqlparser.expression.AnyComparisonExpression;
import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.ExpressionVisitorAdapter;
import net.sf.jsqlparser.expression.JdbcParameter;
import net.sf.jsqlparser.expression.Parenthesis;
import net.sf.jsqlparser.expression.operators.conditional.AndExpression;
import net.sf.jsqlparser.expression.operators.relational.EqualsTo;
import net.sf.jsqlparser.expression.operators.relational.ExpressionList;
import net.sf.jsqlparser.expression.operators.relational.MultiExpressionList;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.delete.Delete;
import net.sf.jsqlparser.statement.insert.Insert;
import net.sf.jsqlparser.statement.select.FromItem;
import net.sf.jsqlparser.statement.select.Join;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.select.SelectBody;
import net.sf.jsqlparser.statement.select.SelectExpressionItem;
import net.sf.jsqlparser.statement.select.SetOperationList;
import net.sf.jsqlparser.statement.select.SubJoin;
import net.sf.jsqlparser.statement.select.SubSelect;
import net.sf.jsqlparser.statement.select.WithItem;
import net.sf.jsqlparser.statement.update.Update;

import org.apache.ibatis.exceptions.PersistenceException;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.ParameterMapping;
import org.apache.ibatis.reflection.MetaObject;
import org.apache.ibatis.reflection.SystemMetaObject;

/**
 * Confines selects, inserts, updates and deletes to the handler's tenant: every table read, updated
 * or deleted gets a condition on its tenant_id column, and every row inserted or updated gets the
 * tenant as its tenant_id. Tables the handler ignores, and statements marked with
 * {@code @InterceptorIgnore(tenantLine = "1")}, stay as they are.
 */
public class TenantLineInnerInterceptor implements InnerInterceptor {

    /**
     * Matched case-insensitively against listed columns, and used unqualified or qualified by a
     * table or alias in added conditions.
     */
    private static final String TENANT_ID_COLUMN = "tenant_id";

    /**
     * Case-insensitive match on SQL that starts, after whitespace, with "(" or with one of these
     * keywords as a whole word, so "  SELECT 1" passes, "selection" does not, and something like
     * "CALL p()" is never parsed.
     */
    private static final Pattern DML = Pattern.compile("(?i)^\\s*(\\(|(select|insert|update|delete|with)\\b)");

    /**
     * Supplies the tenant expression, fetched afresh at each place it is inserted, and decides by
     * table name which tables are left alone.
     */
    private final TenantLineHandler tenantLineHandler;

    public TenantLineInnerInterceptor(TenantLineHandler tenantLineHandler) {
        this.tenantLineHandler = tenantLineHandler;
    }

    @Override
    public void beforePrepare(MappedStatement mappedStatement, BoundSql boundSql) {
        // Non-matching SQL and mapper ids marked to be ignored return before any parsing, so the
        // BoundSql stays untouched.
        if (!DML.matcher(boundSql.getSql()).find() || InterceptorIgnoreHelper.willIgnoreTenantLine(mappedStatement.getId())) {
            return;
        }
        Statement statement;
        try {
            // Unparseable SQL that passed the regex fails the call instead of running without the
            // tenant filter.
            statement = CCJSqlParserUtil.parse(boundSql.getSql());
        } catch (JSQLParserException e) {
            throw new PersistenceException("Cannot confine the statement to the tenant: " + boundSql.getSql(), e);
        }
        // sql and parameterMappings are set reflectively on the BoundSql, which offers no setters
        // for them.
        MetaObject metaBoundSql = SystemMetaObject.forObject(boundSql);
        // Mappings are removed from a copy; the copy replaces the original only at the end, so
        // early returns keep the original list.
        List<ParameterMapping> parameterMappings = new ArrayList<>(boundSql.getParameterMappings());
        if (statement instanceof Select) {
            processSelect(((Select) statement).getWithItemsList(), ((Select) statement).getSelectBody());
        } else if (statement instanceof Insert) {
            processInsert((Insert) statement, parameterMappings);
        } else if (statement instanceof Update) {
            Update update = (Update) statement;
            // The update is left as is, SET values included, only when every updated table is
            // ignored; with a mix, andTenantCondition skips the ignored ones one by one.
            if (update.getTables().stream().allMatch(table -> tenantLineHandler.ignoreTable(table.getName()))) {
                return;
            }
            // parameters of the joins' ON come before those of the SET
            int parameterIndex = update.getJoins() == null ? 0 : countParameters(update.getJoins().stream()
                    .map(Join::getOnExpression).filter(Objects::nonNull).collect(Collectors.toList()));
            // The index is where the SET's parameters start: for UPDATE a JOIN b ON b.x = ? SET
            // tenant_id = ?, name = ?, the ON holds 1 parameter, so mapping 1 is the one the
            // tenant value replaces.
            putTenantId(update.getColumns(), update.getExpressions(), parameterIndex, parameterMappings);
            Expression where = update.getWhere();
            // Each updated table gets its own condition ANDed on in turn, each qualified by its
            // alias or name.
            for (Table table : update.getTables()) {
                where = andTenantCondition(where, table);
            }
            update.setWhere(where);
            // Subqueries in the WHERE and in SET values are confined as well.
            processWhere(update.getWhere());
            update.getExpressions().forEach(this::processWhere);
        } else if (statement instanceof Delete) {
            Delete delete = (Delete) statement;
            delete.setWhere(andTenantCondition(delete.getWhere(), delete.getTable()));
            processWhere(delete.getWhere());
        } else {
            // Parsed statements of any other type leave the BoundSql unchanged.
            return;
        }
        // The SQL is regenerated from the edited syntax tree.
        metaBoundSql.setValue("sql", statement.toString());
        metaBoundSql.setValue("parameterMappings", parameterMappings);
    }

    /**
     * A common table expression is confined in its body; where it is read by name (in the bodies after
     * its own, in all of a WITH RECURSIVE, and in the select) it is not taken for a table.
     */
    private void processSelect(List<WithItem> withItems, SelectBody selectBody) {
        // Without a WITH list the body is handled by this instance and its own handler.
        if (withItems == null) {
            processSelectBody(selectBody);
            return;
        }
        List<String> withNames = new ArrayList<>();
        // A nested interceptor whose ignore predicate also skips CTE names (case-insensitive); it
        // reads the shared withNames list live, so names added later in the loop count too, and
        // nested subqueries inherit it.
        TenantLineInnerInterceptor withInterceptor = new TenantLineInnerInterceptor(new TenantLineHandler() {
            @Override
            public Expression getTenantId() {
                return tenantLineHandler.getTenantId();
            }

            @Override
            public boolean ignoreTable(String tableName) {
                return withNames.stream().anyMatch(tableName::equalsIgnoreCase) || tenantLineHandler.ignoreTable(tableName);
            }
        });
        // Only the first item's recursive flag is read; for WITH RECURSIVE every name is
        // pre-registered so self and forward references get no condition.
        if (withItems.get(0).isRecursive()) {
            withItems.forEach(withItem -> withNames.add(withItem.getName()));
        }
        // A name is added only after its own body, so in WITH orders AS (SELECT * FROM orders) the
        // inner orders still gets a condition while later references do not.
        for (WithItem withItem : withItems) {
            withInterceptor.processSelectBody(withItem);
            withNames.add(withItem.getName());
        }
        // The main select sees all CTE names as ignored.
        withInterceptor.processSelectBody(selectBody);
    }

    /**
     * The FROM item and joins add their conditions before the WHERE is walked, so the walk also
     * reaches subqueries in the original WHERE; scalar subqueries in the select list and HAVING
     * are confined too.
     */
    private void processSelectBody(SelectBody selectBody) {
        if (selectBody instanceof PlainSelect) {
            PlainSelect plainSelect = (PlainSelect) selectBody;
            processFromItem(plainSelect.getFromItem(), plainSelect);
            processJoins(plainSelect.getJoins(), plainSelect);
            processWhere(plainSelect.getWhere());
            plainSelect.getSelectItems().stream().filter(SelectExpressionItem.class::isInstance)
                    .forEach(item -> processWhere(((SelectExpressionItem) item).getExpression()));
            processWhere(plainSelect.getHaving());
        } else if (selectBody instanceof SetOperationList) {
            ((SetOperationList) selectBody).getSelects().forEach(this::processSelectBody);
        } else if (selectBody instanceof WithItem) {
            processSelectBody(((WithItem) selectBody).getSelectBody());
        }
    }

    /**
     * A plain table's condition goes into the enclosing select's WHERE; a derived table is
     * confined inside itself with its own WITH list; a parenthesised join puts its tables'
     * conditions into the enclosing select too.
     */
    private void processFromItem(FromItem fromItem, PlainSelect plainSelect) {
        if (fromItem instanceof Table) {
            plainSelect.setWhere(andTenantCondition(plainSelect.getWhere(), (Table) fromItem));
        } else if (fromItem instanceof SubSelect) {
            processSelect(((SubSelect) fromItem).getWithItemsList(), ((SubSelect) fromItem).getSelectBody());
        } else if (fromItem instanceof SubJoin) {
            processFromItem(((SubJoin) fromItem).getLeft(), plainSelect);
            processJoins(((SubJoin) fromItem).getJoinList(), plainSelect);
        }
    }

    /**
     * A table joined with JOIN gets its condition in the join's ON, so that an outer join keeps
     * its rows; one listed after a comma gets it in the WHERE.
     */
    private void processJoins(List<Join> joins, PlainSelect plainSelect) {
        if (joins == null) {
            return;
        }
        for (Join join : joins) {
            // Subqueries in the ON are confined before the tenant condition is appended.
            processWhere(join.getOnExpression());
            // For FROM a LEFT JOIN b ON a.id = b.a_id the ON becomes (a.id = b.a_id) AND
            // b.tenant_id = tenant; a JOIN without ON gets the condition alone; comma-listed
            // tables and non-table items go through processFromItem.
            if (join.getRightItem() instanceof Table && !join.isSimple()) {
                join.setOnExpression(andTenantCondition(join.getOnExpression(), (Table) join.getRightItem()));
            } else {
                processFromItem(join.getRightItem(), plainSelect);
            }
        }
    }

    /**
     * Confines the subqueries of a condition or a value too.
     */
    private void processWhere(Expression where) {
        // A null expression, such as a missing WHERE or HAVING, is skipped.
        if (where != null) {
            where.accept(new ExpressionVisitorAdapter() {
                @Override
                public void visit(SubSelect subSelect) {
                    // Calls this instance's processSelect, so CTE names ignored by a nested
                    // interceptor stay ignored inside the subquery.
                    processSelect(subSelect.getWithItemsList(), subSelect.getSelectBody());
                }

                @Override
                public void visit(AnyComparisonExpression anyComparison) {
                    // ANY and ALL comparisons are routed explicitly to the subquery handling.
                    visit(anyComparison.getSubSelect());
                }

                @Override
                public void visit(AllComparisonExpression allComparison) {
                    visit(allComparison.getSubSelect());
                }
            });
        }
    }

    private void processInsert(Insert insert, List<ParameterMapping> parameterMappings) {
        // An ignored target returns at once, so the source tables of an INSERT ... SELECT into it
        // stay unconfined too.
        if (tenantLineHandler.ignoreTable(insert.getTable().getName())) {
            return;
        }
        // without a column list the tenant column's place is unknown: the rows stay as given
        if (insert.getSelect() != null) {
            // INSERT INTO t (a) SELECT x FROM s becomes INSERT INTO t (a, tenant_id) SELECT x,
            // tenant FROM s WHERE s.tenant_id = tenant; set operations, a missing column list or
            // an already listed tenant_id keep the selected values as given.
            processSelect(insert.getSelect().getWithItemsList(), insert.getSelect().getSelectBody());
            if (insert.getColumns() != null && insert.getSelect().getSelectBody() instanceof PlainSelect && indexOfTenantId(insert.getColumns()) < 0) {
                insert.getColumns().add(new Column(TENANT_ID_COLUMN));
                ((PlainSelect) insert.getSelect().getSelectBody()).getSelectItems().add(new SelectExpressionItem(tenantLineHandler.getTenantId()));
            }
            return;
        }
        // Only VALUES rows with a column list are handled; other item lists stay as given.
        if (insert.getColumns() == null || !(insert.getItemsList() instanceof ExpressionList || insert.getItemsList() instanceof MultiExpressionList)) {
            return;
        }
        // A single row is wrapped so one loop covers both forms.
        List<ExpressionList> rows = insert.getItemsList() instanceof MultiExpressionList
                ? ((MultiExpressionList) insert.getItemsList()).getExprList()
                : Collections.singletonList((ExpressionList) insert.getItemsList());
        // Decided once from the column list, so the column is appended once and every row gets a
        // matching value at its end.
        boolean tenantColumnMissing = indexOfTenantId(insert.getColumns()) < 0;
        if (tenantColumnMissing) {
            insert.getColumns().add(new Column(TENANT_ID_COLUMN));
        }
        // Parameter positions run on across rows: for VALUES (?, ?), (?, ?) with tenant_id second,
        // row 1 drops mapping 1 and returns 1, and row 2 then drops mapping 2, which was
        // originally 3.
        int parameterIndex = 0;
        for (ExpressionList row : rows) {
            // Row values are confined before the tenant value is appended.
            row.getExpressions().forEach(this::processWhere);
            if (tenantColumnMissing) {
                row.getExpressions().add(tenantLineHandler.getTenantId());
            }
            parameterIndex = putTenantId(insert.getColumns(), row.getExpressions(), parameterIndex, parameterMappings);
        }
    }

    /**
     * Sets the tenant as the tenant column's value, dropping the parameter that stood there.
     *
     * @param parameterIndex index of the row's first parameter
     * @return index of the first parameter after the row
     */
    private int putTenantId(List<Column> columns, List<Expression> values, int parameterIndex, List<ParameterMapping> parameterMappings) {
        // Without a tenant column the values stay unchanged and only the index advances; values
        // must be at least as long as columns up to that index.
        int index = indexOfTenantId(columns);
        if (index >= 0) {
            int tenantParameter = parameterIndex + countParameters(values.subList(0, index));
            // Removes as many mappings as the displaced value held, usually one, none for a
            // literal, more for (? + ?), always at the same index since the list shifts down.
            for (int i = countParameters(values.subList(index, index + 1)); i > 0; i--) {
                parameterMappings.remove(tenantParameter);
            }
            values.set(index, tenantLineHandler.getTenantId());
        }
        // Counted after the swap, so the removed parameters are not counted and the next row's
        // start index stays aligned.
        return parameterIndex + countParameters(values);
    }

    private static int indexOfTenantId(List<Column> columns) {
        // A null list returns -1, and the first case-insensitive match wins.
        for (int i = 0; columns != null && i < columns.size(); i++) {
            if (TENANT_ID_COLUMN.equalsIgnoreCase(columns.get(i).getColumnName())) {
                return i;
            }
        }
        return -1;
    }

    private static int countParameters(List<Expression> expressions) {
        // A one-element array lets the anonymous visitor increment the count; each JdbcParameter
        // the visitor reaches adds one.
        int[] count = {0};
        ExpressionVisitorAdapter counter = new ExpressionVisitorAdapter() {
            @Override
            public void visit(JdbcParameter parameter) {
                count[0]++;
            }
        };
        expressions.forEach(expression -> expression.accept(counter));
        return count[0];
    }

    /**
     * {@code where AND table.tenant_id = tenant}, or the where as it is for an ignored table.
     */
    private Expression andTenantCondition(Expression where, Table table) {
        // Tables are matched by name alone, without their schema.
        if (tenantLineHandler.ignoreTable(table.getName())) {
            return where;
        }
        // FROM orders o gives o.tenant_id; without an alias the table as written, schema included,
        // qualifies the column.
        Table qualifier = table.getAlias() == null ? table : new Table(table.getAlias().getName());
        EqualsTo condition = new EqualsTo();
        condition.setLeftExpression(new Column(qualifier, TENANT_ID_COLUMN));
        condition.setRightExpression(tenantLineHandler.getTenantId());
        // The existing condition is parenthesised so a = 1 OR b = 2 becomes (a = 1 OR b = 2) AND
        // t.tenant_id = tenant instead of letting the OR escape the filter.
        return where == null ? condition : new AndExpression(new Parenthesis(where), condition);
    }
}
