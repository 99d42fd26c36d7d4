/*
 * Keeps one tracker per key in a static map. Each getter holds no state and asks the system or
 * DeviceUtils on every call, so results can change between calls, for example after a permission
 * is granted. Only getAndroidId turns null into "", and only getCellInfo catches
 * SecurityException.
 */
package app.journal.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.quavivik.common.util.DeviceUtils;

import app.telephony.cell.CellLocationInfo;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Reads the device identifiers and position for one journal client (such as "bi"); each read
 * gives "" or null when the system or a missing permission withholds it.
 */
public class DeviceTracker {

    private static final ConcurrentHashMap<String, DeviceTracker> sTrackers = new ConcurrentHashMap<>();

    public static DeviceTracker forKey(String key) {
        DeviceTracker tracker = sTrackers.get(key);
        if (tracker == null) {
            // putIfAbsent keeps whichever tracker got in first, and the second get returns it. Two
            // threads racing on one key therefore get the same instance.
            sTrackers.putIfAbsent(key, new DeviceTracker());
            tracker = sTrackers.get(key);
        }
        return tracker;
    }

    @SuppressLint("HardwareIds")
    public String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null ANDROID_ID becomes "", so callers need no null check.
        return androidId != null ? androidId : "";
    }

    public String getDeviceId(Context context) {
        // The DeviceUtils result is returned unchanged, including any null or empty value.
        return DeviceUtils.getImei(context);
    }

    public String getSubscriberId(Context context) {
        return DeviceUtils.getImsi(context);
    }

    public String getMacAddress(Context context) {
        return DeviceUtils.getMacAddress2(context);
    }

    public String getSerial(Context context) {
        return DeviceUtils.getSerialNumber(context);
    }

    public Location getLocation(Context context) {
        return DeviceUtils.getLastLocation(context);
    }

    /**
     * The serving GSM cell, or null when there is none or no location permission.
     */
    @SuppressLint("MissingPermission")
    public CellLocationInfo getCellInfo(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing telephony service is treated like having no cell.
            CellLocation location = tm != null ? tm.getCellLocation() : null;
            // Any CellLocation that is not a GsmCellLocation, such as a CDMA one, gives null.
            if (location instanceof GsmCellLocation) {
                CellLocationInfo info = new CellLocationInfo();
                // cid and lac are copied as GsmCellLocation reports them, which is -1 when a value
                // is unknown.
                info.cid = ((GsmCellLocation) location).getCid();
                info.lac = ((GsmCellLocation) location).getLac();
                return info;
            }
        } catch (SecurityException e) {
            // A denied permission is logged and ends in null, the same as having no cell.
            e.printStackTrace();
        }
        return null;
    }
}
