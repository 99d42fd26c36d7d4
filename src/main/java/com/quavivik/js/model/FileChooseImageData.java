/*
 * Gson-bound request for choosing images: a maximum picture count from the JSON key count, plus
 * three callback strings from fail, success and cancel.
 */
package com.quavivik.js.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

public class FileChooseImageData implements BaseJSModelData {

    /**
     * Filled from the JSON key count; when that key is absent the int stays 0.
     */
    @SerializedName("count")
    private int mMaxPictureCount;

    @SerializedName("fail")
    private String mFailCallback;

    @SerializedName("success")
    private String mSuccessCallback;

    /**
     * The cancel key has its own field, separate from fail, and it is null when the payload leaves
     * it out.
     */
    @SerializedName("cancel")
    private String mCancelCallback;

    public String getCancelCallback() {
        return mCancelCallback;
    }

    public String getFailCallback() {
        return mFailCallback;
    }

    public int getMaxPictureCount() {
        return mMaxPictureCount;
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

    public void setMaxPictureCount(int maxPictureCount) {
        this.mMaxPictureCount = maxPictureCount;
    }

    public void setSuccessCallback(String successCallback) {
        this.mSuccessCallback = successCallback;
    }
}
