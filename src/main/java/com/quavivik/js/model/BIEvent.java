/*
 * Gson-bound holder for an event sent from script code. The JSON keys data, ext_json, type_id and
 * event_id fill four fields, and plain getters and setters expose them.
 */
package com.quavivik.js.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

import java.util.HashMap;

public class BIEvent implements BaseJSModelData {

    /**
     * Neither map has a starting value, so a payload without the data or ext_json key leaves its
     * getter returning null.
     */
    @SerializedName("data")
    private HashMap<String, String> mData;

    @SerializedName("ext_json")
    private HashMap<String, String> mExtData;

    @SerializedName("type_id")
    private String mTypeID;

    @SerializedName("event_id")
    private String mEventID;



    public HashMap<String, String> getData() {
        return mData;
    }

    public String getEventID() {
        return mEventID;
    }

    public HashMap<String, String> getExtData() {
        return mExtData;
    }

    public String getTypeID() {
        return mTypeID;
    }

    /**
     * The setter keeps the caller's map object itself, so later changes the caller makes to that
     * map show through getData.
     */
    public void setData(HashMap<String, String> data) {
        this.mData = data;
    }

    public void setEventID(String eventID) {
        this.mEventID = eventID;
    }

    public void setExtData(HashMap<String, String> extData) {
        this.mExtData = extData;
    }


    public void setTypeID(String typeID) {
        this.mTypeID = typeID;
    }

}
