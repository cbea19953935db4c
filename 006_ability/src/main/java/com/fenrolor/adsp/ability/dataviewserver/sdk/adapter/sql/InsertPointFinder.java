package com.fenrolor.adsp.ability.dataviewserver.sdk.adapter.sql;

import java.util.ArrayList;
import java.util.List;

import net.sf.jsqlparser.statement.select.FromItem;
import net.sf.jsqlparser.statement.select.Join;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.SubSelect;

/**
 * Finds the select that filters go into: the first select, from the outer one down through the
 * sub-selects of its FROM and joins, whose WHERE holds the "1=1" mark (where
 * SqlAssembleHelper.mergeWhereSql inserts custom filters); the outer select when none does.
 */
public class InsertPointFinder {

    /**
     * The mark needs whitespace on both sides of 1=1, so text like 11=1 does not match.
     */
    private static final String MARK = ".*\\s+1\\s*=\\s*1\\s+.*";

    public PlainSelect getInsertSelect(PlainSelect plainSelect) {
        PlainSelect marked = findMarked(plainSelect);
        return marked != null ? marked : plainSelect;
    }

    private PlainSelect findMarked(PlainSelect plainSelect) {
        // Padding with spaces lets a mark at the very start or end of the WHERE text match.
        if (plainSelect.getWhere() != null && (" " + plainSelect.getWhere() + " ").matches(MARK)) {
            return plainSelect;
        }
        List<FromItem> fromItems = new ArrayList<>();
        fromItems.add(plainSelect.getFromItem());
        if (plainSelect.getJoins() != null) {
            for (Join join : plainSelect.getJoins()) {
                fromItems.add(join.getRightItem());
            }
        }
        // Depth-first in FROM then join order, so the first marked select found wins.
        for (FromItem fromItem : fromItems) {
            // Unions and other non-plain bodies are not searched.
            if (fromItem instanceof SubSelect && ((SubSelect) fromItem).getSelectBody() instanceof PlainSelect) {
                PlainSelect marked = findMarked((PlainSelect) ((SubSelect) fromItem).getSelectBody());
                if (marked != null) {
                    return marked;
                }
            }
        }
        return null;
    }
}
