/*
 * Static helpers that read and write float, string and boolean values in a private
 * SharedPreferences file named "OCSPlayer".
 */
package app.ocs.playback;

import android.content.Context;
import android.content.SharedPreferences;

import app.base.AppConfig;

/**
 * 数据存储帮助类
 */
public class OcsPreferences {

    public static Context appContext;

    /**
     * Returns the stored float, or i when the key is absent.
     */
    public static float getFloat2(String key, float i) {
        return getPrefs().getFloat(key, i);
    }

    public static String getString2(String key, String def) {
        return getPrefs().getString(key, def);
    }

    public static boolean getBoolean2(String key, boolean def) {
        return getPrefs().getBoolean(key, def);
    }

    public static SharedPreferences getPrefs() {
        // If init was never called, the context is taken lazily from AppConfig and kept for later
        // calls.
        if (appContext == null) {
            appContext = AppConfig.getInstance().getAppContext();
        }
        return appContext.getSharedPreferences("OCSPlayer", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        appContext = context;
    }

    public static void putFloat2(String key, float value) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read right after sees the new value.
        getPrefs().edit().putFloat(key, value).apply();
    }

    public static void putString2(String key, String value) {
        getPrefs().edit().putString(key, value).apply();
    }

    public static void putBoolean2(String key, boolean value) {
        getPrefs().edit().putBoolean(key, value).apply();
    }

    public static void remove2(String key) {
        getPrefs().edit().remove(key).apply();
    }
}
