/*
 * Builds Condition2 fragments whose placeholders QueryBuilder fills in order.
 */
package app.db.where;

/**
 * The conditions that QueryBuilder joins to a column name.
 */
public class Conditions {

    public static <T> Condition2<T> equalCondition() {
        return new Condition2<>("=?");
    }

    /**
     * One placeholder per value: inCondition(3) gives " IN (?,?,?)".
     */
    public static <T> Condition2<T> inCondition(int count) {
        // A count of 0 gives " IN ()", with no placeholder to bind.
        StringBuilder sql = new StringBuilder(" IN (");
        for (int i = 0; i < count; i++) {
            sql.append(i == 0 ? "?" : ",?");
        }
        return new Condition2<>(sql.append(")").toString());
    }
}
