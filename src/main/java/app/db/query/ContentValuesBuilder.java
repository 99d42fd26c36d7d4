/*
 * Fluent wrapper that fills one ContentValues. Each put stores a key and value and returns the
 * builder so calls chain, and getValues returns that same instance rather than a copy.
 */
package app.db.query;

import android.content.ContentValues;

public class ContentValuesBuilder {
    public ContentValues values = new ContentValues();

    public static ContentValuesBuilder create() {
        return new ContentValuesBuilder();
    }
    public ContentValuesBuilder() {
    }
    public ContentValues getValues() {
        return this.values;
    }
    /**
     * Putting a key that is already present replaces its earlier value.
     */
    public ContentValuesBuilder putBoolean(String key, Boolean value) {
        this.values.put(key, value);
        return this;
    }

    public ContentValuesBuilder putLong(String key, Long value) {
        this.values.put(key, value);
        return this;
    }

    public ContentValuesBuilder putString(String key, String value) {
        this.values.put(key, value);
        return this;
    }
}
