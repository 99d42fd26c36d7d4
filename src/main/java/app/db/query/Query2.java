/*
 * Collects the parts of one database query. The selection text and arguments are copied from a
 * QueryBuilder. The optional order, group and having parts are turned into strings by the getters,
 * which return null when a part is unset.
 */
package app.db.query;

import com.quavivik.common.db.OrderBy;

public class Query2 {
    public String selection;
    public String[] selectionArgs;
    public OrderBy orderBy;
    public GroupBy groupBy;
    public Having having;

    public Query2() {
    }

    public String[] getSelectionArgs() {
        return this.selectionArgs;
    }

    public String getSelection() {
        return this.selection;
    }

    public String getGroupBy() {
        return this.groupBy == null ? null : this.groupBy.toString();
    }

    public String getHaving() {
        return this.having == null ? null : this.having.toString();
    }

    public String getOrderBy() {
        return this.orderBy == null ? null : this.orderBy.toString();
    }

    /**
     * Copies the builder's current text and a fresh argument array, so later changes to the
     * builder do not reach this query.
     */
    public Query2 setWhere(QueryBuilder where) {
        this.selection = where.getSelection();
        this.selectionArgs = where.getArgs();
        return this;
    }

    public Query2 setOrderBy(OrderBy orderBy) {
        this.orderBy = orderBy;
        return this;
    }

}
