/*
 * Gathers device and app identifiers for the BI journal layer through static getters that mostly
 * cache their result in a public static field. Each cached getter checks its field first and, when
 * it is null (or empty for the user agent), fetches the value once from the system, the "bi"
 * tracker of JournalFacade, SdkInfo or DeviceUtils. getDeviceId persists its value in preferences,
 * and getUniqueId reads the UUID file through UuidStore, whose saveUuid calls back into
 * getDeviceId. Because the fields are public, any caller can preset or overwrite a cached value.
 */
package app.bi.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.Location;
import android.net.TrafficStats;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.common.util.DeviceUtils;

import app.base.AppConfig;
import app.bi.telephony.ScreenSize;
import app.js.network.NetworkTypeHelper;
import bisdk.journal.SdkInfo;
import app.util.DensityUtil;
import app.util.PackageUtils;
import app.journal.JournalFacade;

import java.util.List;

public class BiDeviceInfo {
    /**
     * Preference key for the persisted device id, written by getDeviceId and by getUniqueId when
     * it syncs the id from the UUID file.
     */
    private static final String SP_KEY_DEVICE_ID = "bi_preference_key_device_id";

    /**
     * -1 means the uid is not resolved yet; getAppUid keeps retrying while it stays -1.
     */
    public static int appUid = -1;

    /**
     * True only when the package manager reports the permission granted to this app's own package;
     * CellInfo uses it for its coarse-location check.
     */
    public static boolean hasPermission(Context cxt, String permission) {
        return cxt.getPackageManager().checkPermission(permission, cxt.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

    public static String getDeviceBrandModel(Context cxt) {
        if (deviceBrandModel != null) {
            return deviceBrandModel;
        }
        deviceBrandModel = Build.BRAND + "." + DeviceUtils.getModel();
        return deviceBrandModel;
    }

    public static String getUserAgent(Context cxt) {
        // Unlike the other cached getters, an empty string also counts as unset and triggers a new
        // lookup.
        if (!TextUtils.isEmpty(userAgent)) {
            return userAgent;
        }
        userAgent = JournalFacade.getAppKey(cxt);
        return userAgent;
    }

    public static String getAndroidId(Context cxt) {
        //如果禁止获取,直接返回
        if (!isAllowed()) {
            return "";
        }

        // A null result from the source is stored as null, so the lookup repeats on the next call.
        if (null != androidId) {
            return androidId;
        }
        androidId = SdkInfo.getWifiBssid(cxt);
        return androidId;
    }

    public static String getNetworkOperator(Context cxt) {

        if (null != networkOperator) {
            return networkOperator;
        }
        TelephonyManager telephonyManager = (TelephonyManager) cxt.getSystemService(Context.TELEPHONY_SERVICE);
        // With no telephony service the result is null and is not effectively cached, so the
        // lookup repeats on the next call.
        networkOperator = telephonyManager != null ? telephonyManager.getNetworkOperator() : null;
        return networkOperator;
    }

    public static String userAgent;

    public static String getChannel(Context cxt) {
        // The channel the app injects into AppConfig wins; the manifest meta-data is read only
        // when it is null or empty, and null becomes "".
        String channel = AppConfig.getInstance().getChannel();

        if (TextUtils.isEmpty(channel)) {
            channel = PackageUtils.getMetaData(cxt, "ANS_CHANNEL");
        }

        Log.e("CHANNEL", "BIChannel => " + channel);

        return TextUtils.isEmpty(channel) ? "" : channel;
    }

    /**
     * Synchronized on the class, together with getUniqueId, so two first calls cannot each
     * generate and persist a different id.
     */
    public static synchronized String getDeviceId(Context cxt) {
        if (deviceId != null) {
            return deviceId;
        }

        // Lookup order is memory, then the persisted preference, then a freshly generated id that
        // is saved so later processes reuse it.
        String imei = PreferenceHelper.getInstance(cxt).getString(SP_KEY_DEVICE_ID, "");
        if (!TextUtils.isEmpty(imei)) {
            deviceId = imei;
            return deviceId;
        }
        deviceId = DeviceUtils.getDeviceID(cxt);
        PreferenceHelper.getInstance(cxt).putString(SP_KEY_DEVICE_ID, deviceId);
        return deviceId;
    }

    // 权限检查未启用，始终放行
    public static boolean isAllowed(String... permission) {
        return true;
    }

    public static String getImsi(Context cxt) {
        if (null != imsi) {
            return imsi;
        }
        imsi = JournalFacade.getTracker("bi").getSubscriberId(cxt);
        return imsi;
    }

    @SuppressLint("HardwareIds")
    public static String getImei(Context cxt) {
        if (null != imei) {
            return imei;
        }
        imei = JournalFacade.getTracker("bi").getDeviceId(cxt);
        return imei;
    }

    private static long lastLocateTime = 0;
    public static Location lastLocation = null;
    public static ScreenSize screenSize;
    public static String uniqueId;

    public static Location getLastLocation(Context cxt) {
        // The cached location is reused only while it is non-null and less than 5000 ms have
        // passed since lastLocateTime; otherwise the tracker is queried and its result replaces
        // the cache.
        if (lastLocation != null && System.currentTimeMillis() - lastLocateTime < 5000) {
            return lastLocation;
        }

        lastLocation = JournalFacade.getTracker("bi").getLocation(cxt);
        return lastLocation;
    }

    public static String getAdvertisingId(Context cxt) {
        if (!isAllowed()) {
            return "";
        }
        return NetworkTypeHelper.getNetworkType(cxt);
    }

    public static String getOsVersion() {
        if (osVersion != null) {
            return osVersion;
        }
        osVersion = Build.VERSION.RELEASE;
        return osVersion;
    }

    public static ScreenSize getScreenSize() {
        if (screenSize != null) {
            return screenSize;
        }
        // DensityUtil's x becomes the width and y the height; the pair is cached for the process
        // lifetime.
        Point point = DensityUtil.getScreenPoint();
        screenSize = new ScreenSize(point.x, point.y);
        return screenSize;
    }

    public static String osVersion = null;


    @SuppressLint("MissingPermission")
    public static String getSerialNumber(Context cxt) {
        // Tries the tracker first, then Build.SERIAL if that throws, and returns "" if both throw;
        // a null from the tracker is returned as is.
        String serialNumber = "";
        try {
            serialNumber = JournalFacade.getTracker("bi").getSerial(cxt);
        } catch (Throwable ignored) {
            try {
                serialNumber = Build.SERIAL;
            } catch (Throwable ignored2) {

            }
        }
        return serialNumber;
    }

    public static String getMacAddress() {
        return DeviceUtils.getMacAddress2(null);
    }

    public static synchronized String getUniqueId(Context cxt) {
        // The UUID file must have at least two lines with a non-empty first line. Otherwise a new
        // UUID is taken and saveUuid writes it together with the current device id.
        if (uniqueId == null) {
            List<String> uuidList = UuidStore.readUuidList(cxt);

            if (uuidList == null || uuidList.size() <= 1 || TextUtils.isEmpty(uuidList.get(0))) {
                uniqueId = UuidStore.getUuid();
                UuidStore.saveUuid(cxt);
            } else {
                uniqueId = uuidList.get(0);

                //同步device-id
                String imei = uuidList.get(1);
                // The second line overrides the in-memory and persisted device id when it is
                // non-empty and differs. For example, a file of "abc" and "X" with "Y" in
                // preferences sets deviceId to "X". The nested getDeviceId call re-enters the same
                // class lock.
                if (!TextUtils.isEmpty(imei) && !TextUtils.equals(imei, BiDeviceInfo.getDeviceId(cxt))) {
                    deviceId = imei;
                    PreferenceHelper.getInstance(cxt).putString(SP_KEY_DEVICE_ID, imei);
                }
            }
        }
        return uniqueId;
    }

    public static long getRxBytes(Context context) {
        // Both traffic counters use this app's uid from getAppUid, so they report only this app's
        // bytes.
        return TrafficStats.getUidRxBytes(getAppUid(context));
    }

    public static long getTxBytes(Context context) {
        return TrafficStats.getUidTxBytes(getAppUid(context));
    }

    /**
     * A null context or package manager and any exception all return -1 without caching, so a
     * later call can still resolve the uid.
     */
    public static int getAppUid(Context context) {
        if (appUid != -1) {
            return appUid;
        }
        try {
            if (context == null || context.getPackageManager() == null) {
                return appUid;
            }
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai != null) {
                appUid = ai.uid;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return appUid;
    }


    public static String androidId;
    public static String networkOperator;
    public static String imsi;
    public static String imei;
    public static String deviceId;
    public static String appKey;
    public static String deviceBrandModel;

    public static String getAppKey(Context context) {
        // Once non-null the value is kept for the rest of the process.
        if (appKey != null) {
            return appKey;
        }
        appKey = JournalFacade.getTracker("bi").getMacAddress(context);
        return appKey;
    }


}
