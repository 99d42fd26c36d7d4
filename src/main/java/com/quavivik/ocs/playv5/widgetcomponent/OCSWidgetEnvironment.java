/*
 * Describes the widget's environment as a Gson-serialised object: scene ID and type, and business
 * ID and type. The SerializedName annotations fix the JSON keys. sceneId stays 0 unless setSceneId
 * is called.
 */
package com.quavivik.ocs.playv5.widgetcomponent;

import com.google.gson.annotations.SerializedName;

public class OCSWidgetEnvironment {

    /**
     * 场景Id
     */
    @SerializedName("sceneId")
    private long sceneId;

    /**
     * 场景Type
     */
    @SerializedName("sceneType")
    private int sceneType;

    /**
     * 业务Id
     */
    @SerializedName("businessId")
    private String businessId;

    /**
     * 业务类型
     */
    @SerializedName("businessType")
    private int businessType;

    public String getBusinessId() {
        return businessId;
    }

    public int getBusinessType() {
        return businessType;
    }

    public long getSceneId() {
        return sceneId;
    }

    public int getSceneType() {
        return sceneType;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public void setSceneId(long sceneId) {
        this.sceneId = sceneId;
    }

    public void setSceneType(int sceneType) {
        this.sceneType = sceneType;
    }
}
