/*
 * Gson-bound pair of an event name and its argument, with the JSON key eventArg kept as a raw
 * JsonObject.
 */
package com.quavivik.js.model;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

public class EventEmitResult implements BaseJSModelData {

    @SerializedName("eventName")
    private String mEventName;

    /**
     * Held as a JsonObject so any argument shape passes through without a fixed model class.
     */
    @SerializedName("eventArg")
    private JsonObject mData;

    public JsonObject getData() {
        return mData;
    }

    public String getEventName() {
        return mEventName;
    }

    public void setData(JsonObject data) {
        this.mData = data;
    }

    public void setEventName(String eventName) {
        this.mEventName = eventName;
    }
}
