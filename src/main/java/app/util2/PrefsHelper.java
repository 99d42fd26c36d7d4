/*
 * Wraps one private SharedPreferences file in a lazily created singleton. It reads strings and
 * writes them through a single shared editor using apply, which persists asynchronously.
 */
package app.util2;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavivik.common.preference.PreferenceHelper;

public class PrefsHelper {

    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;
    public static PrefsHelper instance;

    public PrefsHelper(Context context) {
        prefs = context.getSharedPreferences("com.quavivik.ocs.decrypt", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static PrefsHelper getInstance(Context context) {
        // Double-checked creation: the first caller's context is used and later contexts are
        // ignored.
        if (instance == null) {
            synchronized (PreferenceHelper.class) {
                if (instance == null) {
                    instance = new PrefsHelper(context);
                }
            }
        }
        return instance;
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        editor.putString(key, value);
        // apply returns before the disk write, yet a read right after still sees the new value in
        // memory.
        editor.apply();
    }

    public void remove(String key) {
        editor.remove(key);
        editor.apply();
    }
}
