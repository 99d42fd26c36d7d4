/*
 * Per-category privacy switches that Gson reads from snake_case or single-word keys; every flag
 * defaults to true, and since field initializers run through the implicit no-arg constructor, any
 * key missing from the JSON leaves that category enabled.
 */
package com.quavivik.journal.center.internal.model.config;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PrivacyConfig implements Serializable {

    @SerializedName("location")
    public boolean location = true;

    @SerializedName("mac_address")
    public boolean macAddress = true;

    @SerializedName("sim")
    public boolean sim = true;

    @SerializedName("sensors")
    public boolean sensors = true;

    @SerializedName("contacts")
    public boolean contacts = true;

    @SerializedName("microphone")
    public boolean microphone = true;

    @SerializedName("calendar")
    public boolean calendar = true;

    @SerializedName("camera")
    public boolean camera = true;

    @SerializedName("phone")
    public boolean phone = true;

    @SerializedName("sms")
    public boolean sms = true;

    /**
     * Java names are camelCase while the JSON keys keep underscores, so renaming a field leaves
     * the wire format unchanged but editing a SerializedName value changes which key is read.
     */
    @SerializedName("hardware_ids")
    public boolean hardwareIds = true;

    @SerializedName("ip")
    public boolean ip = true;

    @SerializedName("logs")
    public boolean logs = true;

    @SerializedName("apps")
    public boolean apps = true;

    @SerializedName("key_records")
    public boolean keyRecords = true;

    @SerializedName("health")
    public boolean health = true;

}
