/*
 * Answers questions about the active network from ConnectivityManager and NetworkInfo: whether it
 * is connected, whether it is Wi-Fi or mobile, and a coarse numeric level. getNetworkType checks
 * these cases in order: not connected, Wi-Fi, mobile with a system proxy host, and finally the
 * mobile subtype mapped through subtypeQuality. isMobile, isWifi and isMobileWithProxy read the
 * NetworkInfo directly and need a non-null argument; isConnected and getSubtype accept null.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class NetworkUtils {
    /**
     * The result is null when no network is active.
     */
    public static NetworkInfo getActiveNetworkInfo(Context context) {
        return ((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
    }


    public static boolean isMobile(NetworkInfo networkInfo) {
        return networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
    }


    /**
     * Check if there is an Internet connection
     *
     * @return boolean
     */
    public static boolean isNetworkAvailable(Context context) {
        // Starts as null, so a missing service or a failed lookup reaches isConnected as null and
        // counts as not connected.
        NetworkInfo info = null;
        ConnectivityManager factoryName = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (factoryName != null) {
            try {
                info = factoryName.getActiveNetworkInfo();
            } catch (Exception e) {
                // Logged under the tag "NetworkUtils"; Logger2 also adds the caller's location to
                // the message.
                Logger2.errorTagged("NetworkUtils", e.getMessage());
            }
        }
        return isConnected(info);
    }

    public static boolean isMobileWithProxy(NetworkInfo networkInfo) {
        // A non-empty system-wide proxy host is what separates "mobile through a proxy" from plain
        // mobile.
        return isMobile(networkInfo) && !TextUtils.isEmpty(Proxy.getDefaultHost());
    }

    public static boolean isWifi(NetworkInfo networkInfo) {
        return networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isConnected(NetworkInfo networkInfo) {
        return networkInfo != null && networkInfo.isConnected();
    }

    public static int getSubtype(NetworkInfo networkInfo) {
        // A null argument gives subtype 0, which subtypeQuality maps to 1.
        return networkInfo == null ? 0 : networkInfo
                .getSubtype();
    }

    /**
     * -1: not connected, 10: Wi-Fi, 0: mobile through a proxy,
     * otherwise the quality level of the mobile subtype (1 when unknown)
     *
     * @param context
     * @return
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager systemService = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = systemService.getActiveNetworkInfo();
        if (!isConnected(activeNetworkInfo)) {
            return -1;
        }
        if (isWifi(activeNetworkInfo)) {
            return 10;
        }
        // Checked before the subtype lookup, so a mobile network behind a proxy returns 0 whatever
        // its subtype.
        if(isMobileWithProxy(activeNetworkInfo)){
            return 0;
        }

        if (isMobile(activeNetworkInfo)) {
            // Subtype 13 maps to 3 and subtype 3 maps to 2. A subtype missing from the table, such
            // as 20, falls back to 1.
            Integer quality = subtypeQuality.get(getSubtype(activeNetworkInfo));
            return quality != null ? quality : 1;
        }
        // A connected network that is neither Wi-Fi nor mobile also gets 1.
        return 1;
    }

    /**
     * Maps NetworkInfo subtype codes to the level that getNetworkType returns. Codes 0 to 19 each
     * appear once, with levels from 1 to 3. The static block fills it at class initialization,
     * before any method can read it.
     */
    public static final Map<Integer, Integer> subtypeQuality;

    static {
        subtypeQuality = new HashMap<Integer, Integer>();
        subtypeQuality.put(0, 1);
        subtypeQuality.put(1, 1);
        subtypeQuality.put(2, 1);
        subtypeQuality.put(3, 2);
        subtypeQuality.put(4, 1);
        subtypeQuality.put(5, 2);
        subtypeQuality.put(6, 2);
        subtypeQuality.put(12, 2);
        subtypeQuality.put(7, 1);
        subtypeQuality.put(8, 2);
        subtypeQuality.put(9, 2);
        subtypeQuality.put(10, 2);
        subtypeQuality.put(11, 1);
        subtypeQuality.put(14, 2);
        subtypeQuality.put(15, 2);
        subtypeQuality.put(16, 1);
        subtypeQuality.put(17, 2);
        subtypeQuality.put(13, 3);
        subtypeQuality.put(18, 3);
        subtypeQuality.put(19, 3);
    }
}
