/*
 * Gson fills mTitle from the JSON key "title"; it stays null when that key is absent.
 */
package com.quavivik.js.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

/**
 * Gson model for a page title set from JavaScript.
 */
public class NavigatorTitle implements BaseJSModelData {

    @SerializedName("title")
    private String mTitle;

    public String getTitle() {
        return mTitle;
    }
}
