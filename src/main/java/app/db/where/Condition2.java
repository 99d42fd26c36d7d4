/*
 * Holds a fixed SQL fragment; toString returns it unchanged, so a condition can be joined to a
 * column name as text.
 */
package app.db.where;

/**
 * One SQL comparison placed after a column name, with a "?" for each value that QueryBuilder binds,
 * e.g. "=?" or " IN (?,?)".
 */
public class Condition2<T> {

    public final String sql;

    public Condition2(String sql) {
        this.sql = sql;
    }

    @Override
    public String toString() {
        return sql;
    }
}
