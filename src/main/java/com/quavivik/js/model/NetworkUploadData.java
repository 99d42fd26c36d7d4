/*
 * Gson-bound description of a file upload: host and path, a file string from the JSON key file, a
 * headers map, and success, complete and failure callback strings.
 */
package com.quavivik.js.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

import java.util.HashMap;

public class NetworkUploadData implements BaseJSModelData {

    @SerializedName("host")
    private String mHost;

    @SerializedName("path")
    private String mPath;

    /**
     * Read from the JSON key file as a plain string, not as file bytes.
     */
    @SerializedName("file")
    private String mFilePath;

    /**
     * Starts as an empty HashMap, so getHeaders returns a map when the headers key is absent,
     * unless setHeaders later stores null.
     */
    @SerializedName("headers")
    private HashMap<String, String> mHeaders = new HashMap<String, String>();

    @SerializedName("success")
    private String mSuccessCallback;

    @SerializedName("complete")
    private String mCompleteCallback;

    /**
     * Keyed failure, matching NetworkRequestData rather than the fail key of the file requests.
     */
    @SerializedName("failure")
    private String mFailCallback;

    public String getCompleteCallback() {
        return mCompleteCallback;
    }

    public String getFailCallback() {
        return mFailCallback;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public HashMap<String, String> getHeaders() {
        return mHeaders;
    }

    public String getHost() {
        return mHost;
    }

    public String getPath() {
        return mPath;
    }

    public String getSuccessCallback() {
        return mSuccessCallback;
    }

    public void setCompleteCallback(String completeCallback) {
        this.mCompleteCallback = completeCallback;
    }

    public void setFailCallback(String failCallback) {
        this.mFailCallback = failCallback;
    }

    public void setFilePath(String filePath) {
        this.mFilePath = filePath;
    }

    public void setHeaders(HashMap<String, String> headers) {
        this.mHeaders = headers;
    }

    public void setHost(String host) {
        this.mHost = host;
    }

    public void setPath(String path) {
        this.mPath = path;
    }

    public void setSuccessCallback(String successCallback) {
        this.mSuccessCallback = successCallback;
    }
}
