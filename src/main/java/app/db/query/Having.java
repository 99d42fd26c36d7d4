/*
 * Holds no state; Query2 gets its having text by calling toString.
 */
package app.db.query;

public class Having {
    public Having() {
    }

    @Override
    public String toString() {
        throw null;
    }
}
