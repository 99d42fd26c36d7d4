/*
 * Gson reads the target URL from the JSON key "url"; getURL returns null when that key is absent.
 */
package com.quavivik.js.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

/**
 * Gson model for a request to open a URL outside the current page.
 */
public class OpenURLResult implements BaseJSModelData {

    @SerializedName("url")
    private String mURL;

    public String getURL() {
        return mURL;
    }
}
