/*
 * Gson-bound request for downloading a file. It holds a url, a file name, and success and fail
 * callback strings, each read from the JSON key that matches its role. Any field whose key is
 * missing stays null.
 */
package com.quavivik.js.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

public class FileDownloadData implements BaseJSModelData {

    @SerializedName("url")
    private String mUrl;

    /**
     * The JSON key is camel-case fileName, so a lower-case filename key would leave this field
     * null.
     */
    @SerializedName("fileName")
    private String mFileName;

    @SerializedName("success")
    private String mSuccessCallback;

    @SerializedName("fail")
    private String mFailCallback;

    public String getFailCallback() {
        return mFailCallback;
    }

    public String getFileName() {
        return mFileName;
    }

    public String getSuccessCallback() {
        return mSuccessCallback;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setFailCallback(String failCallback) {
        this.mFailCallback = failCallback;
    }

    public void setFileName(String fileName) {
        this.mFileName = fileName;
    }

    public void setSuccessCallback(String successCallback) {
        this.mSuccessCallback = successCallback;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }
}
