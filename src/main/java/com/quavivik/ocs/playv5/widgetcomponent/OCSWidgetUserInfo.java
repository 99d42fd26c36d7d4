package com.quavivik.ocs.playv5.widgetcomponent;

import com.google.gson.annotations.SerializedName;

/**
 * The user sent to widgets as JSON; the field names come from the SerializedName values.
 */
public class OCSWidgetUserInfo {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
