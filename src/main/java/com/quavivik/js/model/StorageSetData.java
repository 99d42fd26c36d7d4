/*
 * Gson-bound key and value pair for a storage write.
 */
package com.quavivik.js.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

public class StorageSetData implements BaseJSModelData {

    @SerializedName("key")
    private String mKey;

    /**
     * Typed as Object, so Gson picks the runtime type from the JSON: by default a number becomes a
     * Double and a JSON object becomes a map.
     */
    @SerializedName("value")
    private Object mValue;

    public String getKey() {
        return mKey;
    }

    public Object getValue() {
        return mValue;
    }

    public void setKey(String key) {
        this.mKey = key;
    }

    public void setValue(Object value) {
        this.mValue = value;
    }
}
