/*
 * Gson-bound description of a network request from script code. It holds a host and path, a method
 * string, a params map, a body string and a headers map, plus success, complete and failure
 * callback strings. The two maps start empty and every other field starts null. toString folds the
 * request fields, but none of the callbacks, into one line.
 */
package com.quavivik.js.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

import java.util.HashMap;

public class NetworkRequestData implements BaseJSModelData {

    @SerializedName("host")
    private String mHost;

    @SerializedName("path")
    private String mPath;

    @SerializedName("method")
    private String mMethod;

    /**
     * Starts as an empty HashMap, so getParams is non-null when the params key is absent; calling
     * setParams with null replaces it.
     */
    @SerializedName("params")
    private HashMap<String, String> mParams = new HashMap<String, String>();

    @SerializedName("body")
    private String mBody;

    @SerializedName("success")
    private String mSuccessCallback;

    @SerializedName("complete")
    private String mCompleteCallback;

    /**
     * The JSON key is failure, not the fail used by the file and device requests, while the
     * accessors still say FailCallback.
     */
    @SerializedName("failure")
    private String mFailCallback;

    /**
     * Same default as params: an empty map stays in place when the headers key is absent.
     */
    @SerializedName("headers")
    private HashMap<String, String> mHeaders = new HashMap<String, String>();

    public String getBody() {
        return mBody;
    }

    public String getCompleteCallback() {
        return mCompleteCallback;
    }

    public String getFailCallback() {
        return mFailCallback;
    }

    public HashMap<String, String> getHeaders() {
        return mHeaders;
    }

    public String getHost() {
        return mHost;
    }

    public String getMethod() {
        return mMethod;
    }

    public HashMap<String, String> getParams() {
        return mParams;
    }

    public String getPath() {
        return mPath;
    }

    public String getSuccessCallback() {
        return mSuccessCallback;
    }

    public void setBody(String body) {
        this.mBody = body;
    }

    public void setCompleteCallback(String completeCallback) {
        this.mCompleteCallback = completeCallback;
    }

    public void setFailCallback(String failCallback) {
        this.mFailCallback = failCallback;
    }

    public void setHeaders(HashMap<String, String> headers) {
        this.mHeaders = headers;
    }

    public void setHost(String host) {
        this.mHost = host;
    }

    public void setMethod(String method) {
        this.mMethod = method;
    }

    public void setParams(HashMap<String, String> params) {
        this.mParams = params;
    }

    public void setPath(String path) {
        this.mPath = path;
    }

    public void setSuccessCallback(String successCallback) {
        this.mSuccessCallback = successCallback;
    }

    /**
     * Prints host, path, method, params, body and headers in that order. The maps print through
     * HashMap's own toString, so params holding a=1 shows as params = {a=1}, and a null field
     * prints as null.
     */
    @Override
    public String toString() {
        return String.format("host = %s,path = %s,method = %s,params = %s,body = %s,headers = %s", mHost, mPath, mMethod, mParams, mBody, mHeaders);
    }
}
