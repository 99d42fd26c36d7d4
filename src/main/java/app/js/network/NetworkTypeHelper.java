/*
 * Maps the active network to a label: NONE when there is none, WIFI, WWAN for mobile data, and
 * UNKNOWN otherwise.
 */
package app.js.network;

import android.content.Context;
import android.net.NetworkInfo;
import android.text.TextUtils;

import app.util.NetworkUtils;

public class NetworkTypeHelper {

    public static String getNetworkType(Context context) {
        final NetworkInfo info = NetworkUtils.getActiveNetworkInfo(context);
        String type = "UNKNOWN";
        if (null == info) {
            type = "NONE";
        } else {
            String typeName = info.getTypeName();
            // The type name is compared exactly, so ethernet, Bluetooth or VPN networks fall
            // through to UNKNOWN.
            if (TextUtils.equals(typeName, "WIFI")) {
                type = "WIFI";
            } else if (TextUtils.equals(typeName, "MOBILE")) {
                type = "WWAN";
            }
        }
        return type;
    }
}
