/*
 * Builds a selection string and its positional arguments side by side. Each added condition
 * appends the column and then the condition's text, and adds the value's string forms to the
 * argument list. and and or insert joiners between conditions, and getSelection and getArgs read
 * out the result. The type parameter lets a subclass such as WhereClause bind T to itself, so
 * chained calls keep the subclass type.
 */
package app.db.query;

import android.text.TextUtils;

import app.db.where.Condition2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class QueryBuilder<T> {
    public StringBuilder selection = new StringBuilder();
    public List<String> arguments = new ArrayList();

    public QueryBuilder() {
    }

    public T addInt(String column, Condition2 condition, int value) {
        this.addCondition(column, condition, value);
        return (T)this;
    }

    public T addLong(String column, Condition2 condition, long value) {
        this.addCondition(column, condition, value);
        return (T)this;
    }

    public T addString(String column, Condition2 condition, String value) {
        this.addCondition(column, condition, value);
        return (T)this;
    }

    public T addList(String column, Condition2 condition, List<String> values) {
        this.addCondition(column, condition, values);
        return (T)this;
    }

    public T addArray(String column, Condition2 condition, String[] values) {
        this.addCondition(column, condition, values);
        return (T)this;
    }

    public T addCondition(String column, Condition2 condition, Object value) {
        // With an empty column or a null condition, nothing is appended and the value is dropped,
        // which keeps the text and the arguments in step.
        if (!TextUtils.isEmpty(column) && condition != null) {
            this.selection.append(column);
            // No space is added between the column and the condition text, so any spacing must
            // come from the condition's toString.
            this.selection.append(condition.toString());
            this.addArgument(value);
        }

        return (T)this;
    }

    // Booleans are stored as "1"/"0"; arrays and lists add one argument per element.
    public void addArgument(Object value) {
        // Examples: 42 or 42L become "42", and a Double 1.5 falls through to toString as "1.5".
        if (!(value instanceof Integer) && !(value instanceof Long)) {
            if (value instanceof Boolean) {
                this.arguments.add(((Boolean)value).booleanValue() ? "1" : "0");
            } else if (value instanceof String) {
                this.arguments.add((String)value);
            } else if (!(value instanceof String[])) {
                if (value instanceof List) {
                    List list = (List)value;
                    Iterator iterator = list.iterator();

                    while(iterator.hasNext()) {
                        // Each list element must be a String; any other element type fails this
                        // cast.
                        String item = (String)iterator.next();
                        this.arguments.add(item);
                    }
                } else {
                    this.arguments.add(value.toString());
                }
            } else {
                String[] array = (String[])value;
                String[] items = array;
                int length = array.length;

                for(int i = 0; i < length; ++i) {
                    String item = items[i];
                    this.arguments.add(item);
                }
            }
        } else {
            this.arguments.add(String.valueOf(value));
        }

    }

    /**
     * No parentheses are added; the joiner goes in as given, between whatever text surrounds it.
     */
    public T and() {
        this.selection.append(" AND ");
        return (T)this;
    }

    public T or() {
        this.selection.append(" OR ");
        return (T)this;
    }

    public String[] getArgs() {
        String[] args = new String[this.arguments.size()];
        this.arguments.toArray(args);
        return args;
    }

    public String getSelection() {
        return this.selection.toString();
    }


    /**
     * Returns the live list, so changes made through it alter later getArgs results.
     */
    public List<String> getArgList() {
        return this.arguments;
    }
}
