/*
 * Gson-bound request to preview images: the JSON key current names one url, and urls gives the
 * full list.
 */
package com.quavivik.js.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

import java.util.ArrayList;

public class FilePreviewImageData implements BaseJSModelData {

    @SerializedName("current")
    private String mCurrentUrl;

    /**
     * Gson builds an ArrayList here; if the urls key is absent, the field stays null.
     */
    @SerializedName("urls")
    private ArrayList<String> mUrls;

    public String getCurrentUrl() {
        return mCurrentUrl;
    }

    public ArrayList<String> getUrls() {
        return mUrls;
    }

    public void setCurrentUrl(String currentUrl) {
        this.mCurrentUrl = currentUrl;
    }

    public void setUrls(ArrayList<String> urls) {
        this.mUrls = urls;
    }
}
