/*
 * Plain data bean for the common fields of an analytics record, such as app key, device, OS,
 * network, channel, user and time. Gson turns it to and from JSON under short keys. Callers fill
 * it through setters and read it through getters, and no method checks or derives any value.
 */
package com.quavivik.bisdk.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BICommonData implements Serializable {
    /**
     * Gson reads and writes each field under the key in its annotation, not under the field name.
     * A field may be renamed freely, but changing a key changes the JSON that is produced and
     * accepted.
     */
    @SerializedName("c0")
    private String mAppKey;
    @SerializedName("c9")
    private String mMCCMNC;
    @SerializedName("ca")
    private String mChannel;
    @SerializedName("c4")
    private String mDeviceName;
    @SerializedName("c3")
    private String mResolution;
    @SerializedName("c8")
    private String mTime;
    /**
     * A primitive long, so it is 0 when never set or when the JSON lacks "cb", while the String
     * fields in this class stay null in that case.
     */
    @SerializedName("cb")
    private long mTimestamp;
    @SerializedName("cc")
    private String mTracetNo;
    @SerializedName("c5")
    private String mVersion;
    @SerializedName("c6")
    private String mNetwork;
    @SerializedName("c1")
    private String mOSVersion;
    @SerializedName("c7")
    private String mUserID;
    @SerializedName("c2")
    private String mDeviceID;

    /**
     * No-argument constructor leaves every field at its default, null or 0, until setters or Gson
     * fill it.
     */
    public BICommonData() {
    }

    public String getAppKey() {
        return this.mAppKey;
    }

    public String getChannel() {
        return this.mChannel;
    }

    public String getDeviceID() {
        return this.mDeviceID;
    }

    public String getDeviceName() {
        return this.mDeviceName;
    }

    public String getMCCMNC() {
        return this.mMCCMNC;
    }

    public String getNetwork() {
        return this.mNetwork;
    }

    public String getOSVersion() {
        return this.mOSVersion;
    }

    public String getResolution() {
        return this.mResolution;
    }

    public String getTime() {
        return this.mTime;
    }

    public long getTimestamp() {
        return this.mTimestamp;
    }

    public String getTracetNo() {
        return this.mTracetNo;
    }

    public String getUserID() {
        return this.mUserID;
    }

    public String getVersion() {
        return this.mVersion;
    }

    public void setAppKey(String paramAppKey) {
        this.mAppKey = paramAppKey;
    }

    public void setChannel(String paramChannel) {
        this.mChannel = paramChannel;
    }

    public void setDeviceID(String paramDeviceID) {
        this.mDeviceID = paramDeviceID;
    }

    public void setDeviceName(String paramDeviceName) {
        this.mDeviceName = paramDeviceName;
    }

    public void setMCCMNC(String paramMCCMNC) {
        this.mMCCMNC = paramMCCMNC;
    }

    public void setNetwork(String paramNetwork) {
        this.mNetwork = paramNetwork;
    }

    public void setOSVersion(String paramOSVersion) {
        this.mOSVersion = paramOSVersion;
    }

    public void setResolution(String paramResolution) {
        this.mResolution = paramResolution;
    }

    public void setTime(String paramTime) {
        this.mTime = paramTime;
    }

    public void setTimestamp(long paramTimestamp) {
        this.mTimestamp = paramTimestamp;
    }

    public void setTracetNo(String paramTracetNo) {
        this.mTracetNo = paramTracetNo;
    }

    public void setUserID(String paramUserID) {
        this.mUserID = paramUserID;
    }

    public void setVersion(String paramVersion) {
        this.mVersion = paramVersion;
    }
}
