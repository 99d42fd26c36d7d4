/*
 * Serializable configuration entry holding privacy switches, an upload policy stored as its int
 * code and a free-form extJSON string; because field initializers run through the implicit no-arg
 * constructor, fields missing from the JSON keep these defaults.
 */
package com.quavivik.journal.center.internal.model.config;

import com.google.gson.annotations.SerializedName;
import com.quavivik.journal.center.UploadPolicy;

import java.io.Serializable;

/**
 * <p>
 * Journal配置，当前主要配置的是日志上传策略
 * </p>
 */
public class JournalConfig implements Serializable {

    @SerializedName("privacy")
    public PrivacyConfig privacy = new PrivacyConfig();

    @SerializedName("uploadPolicy")
    public int uploadPolicyValue = UploadPolicy.WIFI_REAL_TIME_CELLULAR_30S.getValue();

    @SerializedName("extJSON")
    public String extJSON = "";

    /**
     * Converts the stored int code back to an UploadPolicy on each call; the default code is that
     * of WIFI_REAL_TIME_CELLULAR_30S.
     */
    public UploadPolicy uploadPolicy() {
        return UploadPolicy.valueOf(uploadPolicyValue);
    }

}
