/*
 * Gson maps the JSON "data" member onto the private field by reflection, so the class needs no
 * setter.
 */
package com.quavivik.widget.response;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the widget entry-page answer; "data" holds the widget's manifest.
 */
public class WidgetResponse {

    @SerializedName("data")
    private WidgetManifest data;

    public WidgetManifest getData() {
        return data;
    }
}
