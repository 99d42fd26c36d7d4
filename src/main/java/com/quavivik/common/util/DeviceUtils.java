/*
 * Static helpers that read device identifiers, build and OS details, this app's package info, and
 * whether some system services exist. The IMEI, Android ID and MAC getters are synchronized and
 * cache their results in public volatile fields. They fetch again while the cached value is empty.
 * Reads of phone-state data check the permission first and return "" when it is not granted. The
 * IMEI, IMSI and SIM operator getters return "" from Android 10 on. getImei falls back to reading
 * system properties through a getprop child process.
 */
package com.quavivik.common.util;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.SensorManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.RequiresPermission;
import androidx.core.content.ContextCompat;

import app.deviceid.DeviceIdHelper;
import app.util.ParseUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

public class DeviceUtils {
    /**
     * Cached result of DeviceIdHelper. It is null until getDeviceID first runs with a non-null
     * context.
     */
    public static volatile String deviceId;
    /**
     * Each of these caches starts as "", which getters treat as "not yet fetched", so an empty or
     * null fetch is retried on the next call.
     */
    public static volatile String androidId = "";
    public static volatile String imei = "";
    public static volatile String macAddress = "";

    /**
     * Returns true only when the permission is granted to this app. Several getters call it before
     * touching a system service.
     */
    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 获取设备型号。
     *
     * @return 设备型号
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Avoids repeating the manufacturer. For example, manufacturer "Acme" with model "Acme X1"
        // returns "Acme X1", while model "X1" returns "Acme X1". The check is case-sensitive.
        if (manufacturer != null && model != null) {
            if (model.startsWith(manufacturer)) {
                return model;
            } else {
                return manufacturer + " " + model;
            }
        } else {
            return "unknow";
        }
    }

    /**
     * 获取手机的IMEI
     *
     * @param context 上下文
     * @return IMEI
     */

    public synchronized static String getImei(Context context) {
        // From Android 10 on, this returns "" before the cache or the permission is checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return "";
        }
        if (TextUtils.isEmpty(imei)) {
            try {
                // Without READ_PHONE_STATE, the telephony read is skipped and only the system
                // properties are tried.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                    if (tm != null) {
                        imei = tm.getDeviceId();
                    }

                }
                // This fallback runs when the permission was denied or getDeviceId gave null or
                // "".
                if (TextUtils.isEmpty(imei)) {
                    imei = getImeiFromProperties();
                }



            } catch (Exception e) {
                // An exception leaves imei with whatever value was assigned before it.
                e.printStackTrace();
            }
        }

        return imei;
    }


    /*
     * 读取系统属性，获取IMEI号
     */
    public static String getImeiFromProperties() {
        // Tries three property keys in order, and the first non-empty value wins. If all are
        // empty, the last lookup's result is returned.
        String imei = getSystemProperty("persist.radio.imei");
        if (TextUtils.isEmpty(imei)) {
            imei = getSystemProperty("ro.ril.oem.imei");
        }
        if (TextUtils.isEmpty(imei)) {
            imei = getSystemProperty("oem.device.imeicache");
        }
        return imei;
    }

    /**
     * 获取系统属性
     *
     * @param property 属性名
     * @return property的值
     */
    public static String getSystemProperty(String property) {
        Process lProp = null;
        BufferedReader reader = null;
        try {
            StringBuilder loutResult = new StringBuilder();
            // Runs the getprop shell command for the single property and collects its standard
            // output line by line.
            lProp = Runtime.getRuntime().exec(String.format("getprop %s", property));
            reader = new BufferedReader(new InputStreamReader(lProp.getInputStream()));
            String lReadInfo;
            while ((lReadInfo = reader.readLine()) != null) {
                loutResult.append(lReadInfo);
                loutResult.append('\n');
            }
            lProp.waitFor();
            // Trimming drops the trailing newline, so a one-line value comes back bare, and an
            // unset property yields "". The method returns "" only after an exception.
            return loutResult.toString().trim();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    /*
     * 手机IMSI(International Mobile Subscriber Identification)
     */
    @RequiresPermission(Manifest.permission.READ_PHONE_STATE)
    public static String getImsi(Context context) {
        // Uses the same Android 10 cutoff as getImei. A null subscriber ID is turned into "".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return "";
        }

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm.getSubscriberId();
            return imsi != null ? imsi : "";
        } else {
            return "";
        }
    }

    /*
     * 获取经纬度
     */
    @RequiresPermission(anyOf = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    public static Location getLastLocation(Context context) {
        // Either location permission is enough. The criteria ask for coarse accuracy at low power
        // and no altitude, bearing, speed or cost.
        if (hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) || hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager != null) {
                Criteria criteria = new Criteria();
                criteria.setAccuracy(Criteria.ACCURACY_COARSE);
                criteria.setPowerRequirement(Criteria.POWER_LOW);
                criteria.setAltitudeRequired(false);
                criteria.setBearingRequired(false);
                criteria.setSpeedRequired(false);
                criteria.setCostAllowed(false);
                // Passing false lets a disabled provider be chosen. The result is null when there
                // is no provider or that provider has no last known fix.
                String bestProvider = locationManager.getBestProvider(criteria, false);
                return bestProvider != null ? locationManager.getLastKnownLocation(bestProvider) : null;
            }
        }
        return null;
    }

    @Keep
    public static String getDeviceID(Context context){
        // Computes the ID once per process, using the application context. With a null context it
        // returns the current value, which may be null.
        if(TextUtils.isEmpty(deviceId) && context!=null){
            DeviceIdHelper deviceIdHelper = new DeviceIdHelper(context.getApplicationContext());
            deviceId = deviceIdHelper.getDeviceId(context.getApplicationContext());
        }
        return deviceId;
    }

    /**
     * 获取sim运营商
     *
     * @param context 上下文
     * @return 运营商
     */
    public static String getSimOperator2(Context context) {
        // Returns "" from Android 10 on or without READ_PHONE_STATE. Otherwise it returns the SIM
        // operator code as TelephonyManager gives it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return "";
        }
        if (hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            final TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getSimOperator();
        } else {
            return "";
        }
    }

    /**
     * 获取操作系统版本号
     *
     * @return 操作系统版本号
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取操作系统版本号、SDK版本号
     *
     * @return "OS_RELEASE,SDK_VERSION"
     */
    public static String getSystemInfo() {

        // Joins the OS release and SDK level with a comma, for example "13,33".
        StringBuilder builder = new StringBuilder();
        builder.append(getOsRelease());
        builder.append(",");
        builder.append(getSdkVersion());
        return builder.toString();
    }

    /**
     * 获取Android ID
     *
     * @param context 上下文
     * @return Android ID
     */
    public synchronized static String getAndroidId(Context context) {
        // A null context leaves the cache as "" and returns it. A null from Settings also leaves
        // the cache empty, so the next call reads again.
        if (TextUtils.isEmpty(androidId)) {
            if (context != null) {
                androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        }
        return androidId;
    }

    /**
     * 获取包名
     *
     * @param context 应用上下文
     * @return 包名
     */
    public static String getPackageName(Context context) {
        String packageName = "";
        try {
            // Looks up this app's own package, so on success the result matches
            // context.getPackageName(). A lookup failure returns "".
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            packageName = info.packageName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return packageName;
    }

    /**
     * 获取设备型号
     *
     * @return 设备型号
     */
    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * 获取手机系统版本号
     *
     * @return 手机系统版本号
     */
    public static String getOsRelease() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取手机系统SDK版本号
     *
     * @return SDK版本号
     */
    public static String getSdkVersion() {
        return ParseUtils.intToString(Build.VERSION.SDK_INT);
    }

    /**
     * 始终返回空字符串
     *
     * @return 空字符串
     */
    @Deprecated
    public static String getEmptyString() {
        return "";
    }

    /**
     * 获取设备序列号
     *
     * @param context 上下文
     * @return 序列号
     */
    public static String getSerialNumber(Context context) {
        // Serial reads are gated on READ_PHONE_STATE.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            // From Android 8 up to 9, this uses Build.getSerial(). Below Android 8, it reads
            // Build.SERIAL. Android 10 and later fall through to "".
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return Build.getSerial();
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                return Build.SERIAL;
            }
        } catch (Exception e) {
            // 读取序列号失败时返回空字符串
        }
        return "";
    }

    /**
     * 获取app的版本号
     * @param context 上下文
     * @return app的版本号
     */
    public static int getVersionCode(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            // Any failure returns 0 instead of a version code.
            return packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 获取app的版本名
     * @param context 上下文
     * @return 版本名
     */
    public static String getVersionName(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure returns "0.0.0" instead of a version name.
            return "0.0.0";
        }
    }

    /**
     * 获取设备的MACAddress
     *
     * @param context 上下文
     * @return MACAddress
     */
    public synchronized static String getMacAddress2(Context context) {
        if (TextUtils.isEmpty(macAddress)) {
            if (context != null) {
                String address;
                try {

                    // The MAC is read only when ACCESS_WIFI_STATE is granted and connection info
                    // exists. A null address leaves the cache empty, so the next call retries.
                    if (hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
                        WifiManager wifiMan = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                        if (wifiMan != null && wifiMan.getConnectionInfo() != null) {
                            address = wifiMan.getConnectionInfo().getMacAddress();
                            macAddress = address;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return macAddress;
    }

    public static boolean hasBluetooth(Context context) {
        // The context is not used. The result is true when a default Bluetooth adapter exists.
        return BluetoothAdapter.getDefaultAdapter() != null;
    }

    public static boolean hasLocationService(Context context) {
        if (context == null) {
            return false;
        }
        // This test, like hasSensor and hasWifi, only checks that the system service object is
        // returned, not that the feature is on.
        LocationManager lm = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null;

    }

    public static boolean hasSensor(Context context) {
        if (context == null) {
            return false;
        }
        SensorManager manager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        return manager != null;
    }

    public static boolean hasWifi(Context context) {
        if (context == null) {
            return false;
        }
        WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        return wifiManager != null;
    }

    public static boolean isDeviceRooted() {
        // Looks in each PATH directory for an executable file named su, and returns true at the
        // first match.
        String systemPropertyValue = System.getenv("PATH");
        String[] paths = systemPropertyValue.split(":");
        for (String path : paths) {
            String suPath = path + File.separator + "su";
            File su = new File(suPath);
            if (su.exists()) {
                if (su.canExecute()) {
                    return true;
                }
            }
        }
        return false;
    }

}
