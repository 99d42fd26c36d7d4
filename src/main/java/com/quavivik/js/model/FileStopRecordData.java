/*
 * Gson-bound request to stop recording, carrying only three callback strings from the JSON keys
 * success, fail and cancel.
 */
package com.quavivik.js.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

public class FileStopRecordData implements BaseJSModelData {

    /**
     * There are no other fields, so a payload with just these keys fills the whole object; any
     * absent key leaves its field null.
     */
    @SerializedName("success")
    private String mSuccessCallback;

    @SerializedName("fail")
    private String mFailCallback;

    @SerializedName("cancel")
    private String mCancelCallback;

    public String getCancelCallback() {
        return mCancelCallback;
    }

    public String getFailCallback() {
        return mFailCallback;
    }

    public String getSuccessCallback() {
        return mSuccessCallback;
    }

    public void setCancelCallback(String cancelCallback) {
        this.mCancelCallback = cancelCallback;
    }

    public void setFailCallback(String failCallback) {
        this.mFailCallback = failCallback;
    }

    public void setSuccessCallback(String successCallback) {
        this.mSuccessCallback = successCallback;
    }
}
