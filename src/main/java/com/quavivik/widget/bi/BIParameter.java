/*
 * Holds a serializable set of business and scene identifiers plus a widget key, written and read
 * through plain accessors with no validation and no defaults beyond Java's zero and null.
 */
package com.quavivik.widget.bi;

import java.io.Serializable;

/**
 * Implements Serializable without declaring a serialVersionUID, so the runtime computes one from
 * the class's shape.
 */
public class BIParameter implements Serializable {
    private String businessId;
    private int businessType;
    private long sceneId;
    private int sceneType;
    private String widgetKey;

    public String getBusinessId() {
        return this.businessId;
    }

    public int getBusinessType() {
        return this.businessType;
    }

    public long getSceneId() {
        return this.sceneId;
    }

    public int getSceneType() {
        return this.sceneType;
    }

    public String getWidgetKey() {
        return this.widgetKey;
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

    public void setWidgetKey(String widgetKey) {
        this.widgetKey = widgetKey;
    }
}
