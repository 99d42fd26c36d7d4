/*
 * A Gson model of the privacy-policy configuration. Gson fills the private fields by their
 * SerializedName keys, and the getters only read them.
 */
package com.quavivik.privacypolicy.data;

import com.google.gson.annotations.SerializedName;

/**
 * The privacy-policy configuration: where the policy page is and its version.
 */
public class PrivacyDoraemonBean {

    /**
     * A field stays null when the JSON has no such key.
     */
    public static class Data {
        @SerializedName("url")
        private String url;

        @SerializedName("version")
        private String version;

        public String getUrl() {
            return url;
        }

        public String getVersion() {
            return version;
        }
    }
}
