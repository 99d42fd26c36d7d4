/*
 * Sends a download failure to analytics as an error event. report puts the current network type
 * (when an app context is available), the HTTP status, an error code looked up in
 * DownloadInfoConverter.errorCodes by subCode, and both URLs into one JSON object. It then tracks
 * that object under an event name built from subCode. Network maps raw network-type integers to
 * the names written into that JSON.
 */
package com.quavivik.download;

import android.content.Context;

import com.google.gson.JsonObject;

import app.analytics.Analytics;
import app.base.AppConfig;
import lib.base.download.DownloadInfoConverter;
import app.util.NetworkUtils;
import app.util.ParseUtils;

public class Journal {
    public enum Network {
        NETWORK_INVALID(-1),
        NETWORK_WAP(0),
        NETWORK_2G(1),
        NETWORK_3G(2),
        NETWORK_4G(3),
        NETWORK_WIFI(10);

        private int mValue = -1;

        Network(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        /**
         * Scans every constant in order; a value with no match, such as 5, yields NETWORK_INVALID
         * rather than null or an exception.
         */
        public static Network valueOf(int value) {
            for (Network network : Network.values()) {
                if (network.getValue() == value) {
                    return network;
                }
            }

            return NETWORK_INVALID;
        }
    }

    public static void report(int code, int subCode, String downloadUrl, String url) {
        JsonObject obj = new JsonObject();

        Context context = AppConfig.getInstance().getAppContext();
        // Without a context, the network key is left out of the JSON entirely.
        if (context != null) {
            int network = NetworkUtils.getNetworkType(context);

            obj.addProperty("network", Network.valueOf(network).name());
        }

        obj.addProperty("http_status", code);
        obj.addProperty("error_code", DownloadInfoConverter.errorCodes.get(subCode));
        obj.addProperty("url", downloadUrl);
        obj.addProperty("info", url);

        String eventName = ParseUtils.intToString(subCode);
        Analytics.getInstance().trackErrorInfo(null, "com.quavivik.download", eventName, obj.toString());
    }
}
