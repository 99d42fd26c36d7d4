/*
 * Gson-bound request for a loading indicator: an action string, a title and a masked flag.
 */
package com.quavivik.js.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

public class UILoading implements BaseJSModelData {

    /**
     * These two constants name the action values that getAction can be compared against; the
     * action field itself accepts any string.
     */
    public static final String ACTION_HIDE = "hide";
    public static final String ACTION_SHOW = "show";

    @SerializedName("title")
    private String mTitle;

    @SerializedName("action")
    private String mAction;

    /**
     * A primitive boolean, so an absent masked key reads as false.
     */
    @SerializedName("masked")
    private boolean mMasked;

    public String getAction() {
        return mAction;
    }

    public String getTitle() {
        return mTitle;
    }

    public boolean isMasked() {
        return mMasked;
    }

    public void setAction(String action) {
        this.mAction = action;
    }

    public void setMasked(boolean masked) {
        this.mMasked = masked;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }
}
