/*
 * Gson-bound, serializable description of one navigator action: an icon, an action name from
 * actionName, and a title.
 */
package com.quavivik.js.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

import java.io.Serializable;

/**
 * Implements Serializable, so the lists in NavigatorActionData that hold it can be serialized as a
 * whole along with that class.
 */
public class NavigatorInfo implements BaseJSModelData, Serializable {

    @SerializedName("icon")
    private String mIcon;

    @SerializedName("actionName")
    private String mActionName;

    @SerializedName("title")
    private String mTitle;

    public String getActionName() {
        return mActionName;
    }

    public String getIcon() {
        return mIcon;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setActionName(String actionName) {
        this.mActionName = actionName;
    }

    public void setIcon(String icon) {
        this.mIcon = icon;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }
}
