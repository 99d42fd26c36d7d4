/*
 * Builds the text of an SQL-style ordering clause from column names and an optional direction:
 * toString joins the names with commas and then appends ASC or DESC once, at the end.
 */
package com.quavivik.common.db;

public class OrderBy {
    public String[] values;
    public Order order;

    public OrderBy(Order order, String... values) {
        this.values = values;
        this.order = order;
    }

    @Override
    public String toString() {
        // Returns null rather than an empty string when no columns are given. For example, new
        // OrderBy(Order.ASCEND) gives null, while columns a and b with DESCEND give "a,b DESC",
        // where in SQL the direction binds only to b.
        if (values == null || values.length == 0) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            builder.append(values[i]);
            if (i < values.length - 1) {
                builder.append(",");
            }
        }
        if (order != null) {
            builder.append(" ");
            builder.append(order.getValue());
        }

        return builder.toString();
    }

    public enum Order {
        ASCEND("ASC"),
        DESCEND("DESC");

        private String mValue;

        Order(String value) {
            this.mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }
}
