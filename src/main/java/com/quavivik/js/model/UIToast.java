/*
 * Gson-bound toast request with a message and a duration.
 */
package com.quavivik.js.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

public class UIToast implements BaseJSModelData {

    @SerializedName("message")
    private String mMessage;

    /**
     * The duration is kept as a string from the JSON, so any conversion to a time length is left
     * to whatever reads it.
     */
    @SerializedName("duration")
    private String mDuration;

    public String getDuration() {
        return mDuration;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setDuration(String duration) {
        this.mDuration = duration;
    }

    public void setMessage(String message) {
        this.mMessage = message;
    }
}
