/*
 * Gson-bound request to watch microphone volume: an int frequency plus three callback strings read
 * from the JSON keys fail, success and onChange.
 */
package com.quavivik.js.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

public class DeviceStartWatchMicVolumeData implements BaseJSModelData {

    /**
     * A missing frequency key leaves 0, because the field is a primitive int with no other
     * default.
     */
    @SerializedName("frequency")
    private int mFrequency;

    @SerializedName("fail")
    private String mFailCallback;

    @SerializedName("success")
    private String mSuccessCallback;

    /**
     * The JSON key is camel-case onChange, unlike the lower-case keys of the other callbacks, so a
     * payload must match that exact spelling or this field stays null.
     */
    @SerializedName("onChange")
    private String mOnChangeCallback;

    public String getFailCallback() {
        return mFailCallback;
    }

    public int getFrequency() {
        return mFrequency;
    }

    public String getOnChangeCallback() {
        return mOnChangeCallback;
    }

    public String getSuccessCallback() {
        return mSuccessCallback;
    }

    public void setFailCallback(String failCallback) {
        this.mFailCallback = failCallback;
    }

    public void setFrequency(int frequency) {
        this.mFrequency = frequency;
    }

    public void setOnChangeCallback(String onChangeCallback) {
        this.mOnChangeCallback = onChangeCallback;
    }

    public void setSuccessCallback(String successCallback) {
        this.mSuccessCallback = successCallback;
    }
}
