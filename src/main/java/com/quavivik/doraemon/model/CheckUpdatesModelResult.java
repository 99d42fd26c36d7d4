/*
 * Gson model of an update-check reply; the JSON "data" array is read into a list of per-resource
 * update models.
 */
package com.quavivik.doraemon.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of an update check: the resources that have a newer version.
 */
public class CheckUpdatesModelResult extends BaseDoraemonModel {

    @SerializedName("data")
    private List<HJResourceUpdateModel> mHJResourceUpdateModels;

    /**
     * Gson leaves this null when the reply has no "data" field.
     */
    public List<HJResourceUpdateModel> getHJResourceUpdateModels() {
        return mHJResourceUpdateModels;
    }
}
