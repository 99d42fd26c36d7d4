/*
 * getTraceNo makes the trace number on first use and keeps it in preferences, and collect gathers
 * it together with DeviceUtils' facts into one map.
 */
package app.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.quavivik.common.util.DeviceUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The device's trace number (sent as the TracetNo header and answered to trusted pages) and the
 * device facts that login pages ask for.
 */
public class DeviceInfoCollector {
    private static final String PREFS = "device_info_collector";
    private static final String KEY_TRACE_NO = "trace_no";

    /**
     * Made once per installation and kept in the app's preferences; "" without a context.
     */
    public static synchronized String getTraceNo(Context context) {
        if (context == null) {
            return "";
        }
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String traceNo = prefs.getString(KEY_TRACE_NO, "");
        if (TextUtils.isEmpty(traceNo)) {
            // A random UUID without its hyphens, 32 hex characters; an empty stored value counts
            // as none and is replaced.
            traceNo = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_TRACE_NO, traceNo).apply();
        }
        return traceNo;
    }

    public static Map<String, String> collect(Context context) {
        // LinkedHashMap keeps the keys in the order they are put.
        Map<String, String> info = new LinkedHashMap<String, String>();
        info.put("device_id", DeviceUtils.getDeviceID(context));
        info.put("trace_no", getTraceNo(context));
        info.put("package_name", DeviceUtils.getPackageName(context));
        info.put("version", DeviceUtils.getVersionName(context));
        info.put("phone_model", DeviceUtils.getDeviceName());
        info.put("system_version", DeviceUtils.getSystemInfo());
        return info;
    }
}
