/*
 * Gson reads the key of the entry to remove from the JSON key "key"; it is null if absent.
 */
package com.quavivik.js.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

/**
 * Gson model for a key-value storage removal.
 */
public class StorageRemoveData implements BaseJSModelData {

    @SerializedName("key")
    private String mKey;

    public String getKey() {
        return mKey;
    }
}
