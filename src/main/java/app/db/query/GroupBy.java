/*
 * Holds no state; Query2 gets its group-by text by calling toString.
 */
package app.db.query;

public class GroupBy {
    public GroupBy() {
    }

    @Override
    public String toString() {
        throw null;
    }
}
