/*
 * Gson-bound set of navigator actions: the JSON key data fills a flat list of NavigatorInfo, and
 * newActionList fills a list of lists of them.
 */
package com.quavivik.js.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NavigatorActionData implements BaseJSModelData, Serializable {

    @SerializedName("newActionList")
    private List<List<NavigatorInfo>> mNewActionList;

    /**
     * Starts as an empty ArrayList, so getNavigatorInfoList returns a list when the data key is
     * absent; the nested list has no such default and stays null in that case.
     */
    @SerializedName("data")
    private List<NavigatorInfo> mNavigatorInfoList = new ArrayList<NavigatorInfo>();

    public List<NavigatorInfo> getNavigatorInfoList() {
        return mNavigatorInfoList;
    }

    public List<List<NavigatorInfo>> getNewActionList() {
        return mNewActionList;
    }

    public void setNavigatorInfoList(List<NavigatorInfo> navigatorInfoList) {
        this.mNavigatorInfoList = navigatorInfoList;
    }

    public void setNewActionList(List<List<NavigatorInfo>> newActionList) {
        this.mNewActionList = newActionList;
    }
}
