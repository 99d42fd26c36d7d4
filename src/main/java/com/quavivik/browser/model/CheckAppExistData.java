/*
 * Gson fills mPackageName from the JSON key packageName; it stays null when the call leaves that
 * key out.
 */
package com.quavivik.browser.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

/**
 * Model of service_isAppExist: the package to look for.
 */
public class CheckAppExistData implements BaseJSModelData {

    @SerializedName("packageName")
    private String mPackageName;

    public String getPackageName() {
        return mPackageName;
    }
}
