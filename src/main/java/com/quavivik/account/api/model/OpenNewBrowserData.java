/*
 * Gson fills url from the JavaScript call's argument object; it stays null when that object has no
 * "url" key.
 */
package com.quavivik.account.api.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

/**
 * Argument of the login page's navigator_openNewBrowser: the URL to open in a new browser window.
 */
public class OpenNewBrowserData implements BaseJSModelData {

    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }
}
