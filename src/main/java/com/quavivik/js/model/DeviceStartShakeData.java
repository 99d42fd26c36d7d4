/*
 * Gson-bound request to start shake detection: an int sensor value plus success and fail strings,
 * each read from the JSON key of the same name.
 */
package com.quavivik.js.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

public class DeviceStartShakeData implements BaseJSModelData {

    /**
     * If the sensor key is absent, this primitive stays 0, so a sent 0 cannot be told apart from a
     * missing value.
     */
    @SerializedName("sensor")
    private int mSensor;

    @SerializedName("success")
    private String mSuccess;

    @SerializedName("fail")
    private String mFail;

    public String getFail() {
        return mFail;
    }

    public int getSensor() {
        return mSensor;
    }

    public String getSuccess() {
        return mSuccess;
    }

    public void setFail(String fail) {
        this.mFail = fail;
    }

    public void setSensor(int sensor) {
        this.mSensor = sensor;
    }

    public void setSuccess(String success) {
        this.mSuccess = success;
    }
}
