/*
 * Gson-bound request to start playback: a local id from localId, a url, and complete and error
 * callback strings.
 */
package com.quavivik.js.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

public class FileStartPlayData implements BaseJSModelData {

    /**
     * Filled from the camel-case key localId, though its accessors are spelled getLocalid and
     * setLocalid.
     */
    @SerializedName("localId")
    private String mLocalid;

    @SerializedName("url")
    private String mUrl;

    /**
     * The callbacks here are keyed complete and error, not the success and fail pair used by most
     * other requests in this package.
     */
    @SerializedName("complete")
    private String mCompleteCallback;

    @SerializedName("error")
    private String mErrorCallback;

    public String getCompleteCallback() {
        return mCompleteCallback;
    }

    public String getErrorCallback() {
        return mErrorCallback;
    }

    public String getLocalid() {
        return mLocalid;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setCompleteCallback(String completeCallback) {
        this.mCompleteCallback = completeCallback;
    }

    public void setErrorCallback(String errorCallback) {
        this.mErrorCallback = errorCallback;
    }

    public void setLocalid(String localid) {
        this.mLocalid = localid;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }
}
