/*
 * Gson-bound request for uploading an image, with the same fields as the audio upload request:
 * url, uri, success and fail.
 */
package com.quavivik.js.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

public class FileUploadImageData implements BaseJSModelData {

    /**
     * The keys url and uri differ by one letter and fill separate fields; a missing one reads back
     * as null from its getter.
     */
    @SerializedName("url")
    private String mURL;

    @SerializedName("uri")
    private String mUri;

    @SerializedName("success")
    private String mSuccessCallback;

    @SerializedName("fail")
    private String mFailCallback;

    public String getFailCallback() {
        return mFailCallback;
    }

    public String getSuccessCallback() {
        return mSuccessCallback;
    }

    public String getURL() {
        return mURL;
    }

    public String getUri() {
        return mUri;
    }

    public void setFailCallback(String failCallback) {
        this.mFailCallback = failCallback;
    }

    public void setSuccessCallback(String successCallback) {
        this.mSuccessCallback = successCallback;
    }

    public void setURL(String URL) {
        this.mURL = URL;
    }

    public void setUri(String uri) {
        this.mUri = uri;
    }
}
