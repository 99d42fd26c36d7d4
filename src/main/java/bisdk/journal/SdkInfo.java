/*
 * Reads the connected wifi's BSSID for the BI device info, giving "" instead of null whenever any
 * step yields nothing.
 */
package bisdk.journal;

import android.Manifest;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import app.bi.device.BiDeviceInfo;

/**
 * Wifi details for the BI device info.
 */
public class SdkInfo {

    /**
     * BSSID of the wifi the device is connected to, or "" without one or without the permission.
     */
    public static String getWifiBssid(Context context) {
        // Checked first, since reading the connection info needs ACCESS_WIFI_STATE.
        if (!BiDeviceInfo.hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
            return "";
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager != null ? wifiManager.getConnectionInfo() : null;
        String bssid = info != null ? info.getBSSID() : null;
        return bssid != null ? bssid : "";
    }
}
