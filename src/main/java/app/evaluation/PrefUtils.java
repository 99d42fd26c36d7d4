package app.evaluation;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.OcsAppManager;

/**
 * Static wrappers over the default shared preferences; int, boolean and string puts block on
 * commit, while applyString writes asynchronously.
 */
public final class PrefUtils {

    public static Context appContext;
    public static SharedPreferences prefs;

    static {
        //init
        appContext = OcsAppManager.getInstance().getContext();
        prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    /**
     * Write string to {@link PrefUtils#prefs} using apply to write
     *
     * @param key   store key
     * @param value the value to set to the key
     */
    public static void applyString(String key, String value) {
        // apply returns before the write reaches disk, so a read in this process sees the value
        // but a crash may lose it.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Get boolean value from target shared preferences.
     *
     * @param from     the shared preferences to read
     * @param key      store key
     * @param defValue value returned if the key is missing
     * @return boolean value
     */
    public static boolean getBooleanFrom(SharedPreferences from, String key, boolean defValue) {
        return from.getBoolean(key, defValue);
    }

    /**
     * Get boolean value from {@link PrefUtils#prefs}
     *
     * @param key      store key
     * @param defValue value returned if the key is missing
     * @return boolean value
     */
    public static boolean getBoolean(String key, boolean defValue) {
        return getBooleanFrom(prefs, key, defValue);
    }

    /**
     * Get int value from target shared preferences.
     *
     * @param from     the shared preferences to read
     * @param key      store key
     * @param defValue value returned if the key is missing
     * @return int value
     */
    public static int getIntFrom(SharedPreferences from, String key, int defValue) {
        return from.getInt(key, defValue);
    }

    /**
     * Get int value from {@link PrefUtils#prefs}
     *
     * @param key      store key
     * @param defValue value returned if the key is missing
     * @return int value
     */
    public static int getInt(String key, int defValue) {
        return getIntFrom(prefs, key, defValue);
    }

    /**
     * Get String value from target shared preferences.
     *
     * @param from     the shared preferences to read
     * @param key      store key
     * @param defValue value returned if the key is missing
     * @return String value
     */
    public static String getStringFrom(SharedPreferences from, String key, String defValue) {
        return from.getString(key, defValue);
    }

    /**
     * Get String value from {@link PrefUtils#prefs}
     *
     * @param key      store key
     * @param defValue value returned if the key is missing
     * @return String value
     */
    public static String getString(String key, String defValue) {
        return getStringFrom(prefs, key, defValue);
    }

    /**
     * Write boolean to target shared preferences
     *
     * @param to    the shared preferences to write
     * @param key   store key
     * @param value the value to set to the key
     * @return true if success
     */
    public static boolean commitBooleanTo(SharedPreferences to, String key, boolean value) {
        // commit writes synchronously and returns whether the write succeeded, so avoid calling it
        // on the main thread for large stores.
        SharedPreferences.Editor editor = to.edit();
        editor.putBoolean(key, value);

        return editor.commit();
    }

    /**
     * Write boolean to the {@link PrefUtils#prefs}
     *
     * @param key   store key
     * @param value the value to set to the key
     * @return true if success
     */
    public static boolean putBoolean(String key, boolean value) {
        return commitBooleanTo(prefs, key, value);
    }

    /**
     * Write int to target shared preferences
     *
     * @param to    the shared preferences to write
     * @param key   store key
     * @param value the value to set to the key
     * @return true if success
     */
    public static boolean commitIntTo(SharedPreferences to, String key, int value) {
        SharedPreferences.Editor editor = to.edit();
        editor.putInt(key, value);

        return editor.commit();
    }

    /**
     * Write int to {@link PrefUtils#prefs}
     *
     * @param key   store key
     * @param value the value to set to the key
     * @return true if success
     */
    public static boolean putInt(String key, int value) {
        return commitIntTo(prefs, key, value);
    }

    /**
     * Write string to the target shared preferences
     *
     * @param to    the shared preferences to write
     * @param key   store key
     * @param value the value to set to the key
     * @return true if success
     */
    public static boolean commitStringTo(SharedPreferences to, String key, String value) {
        SharedPreferences.Editor editor = to.edit();
        editor.putString(key, value);

        return editor.commit();
    }

    /**
     * Write string to {@link PrefUtils#prefs}
     *
     * @param key   store key
     * @param value the value to set to the key
     * @return true if success
     */
    public static boolean putString(String key, String value) {
        return commitStringTo(prefs, key, value);
    }

    /**
     * Remove specific key and it's value from target shared preferences
     *
     * @param from the shared preferences to modify
     * @param key  store key
     * @return true if success
     */
    public static boolean removeFrom(SharedPreferences from, String key) {
        SharedPreferences.Editor editor = from.edit();
        editor.remove(key);
        return editor.commit();
    }

    /**
     * Remove specific key and it's value from  {@link PrefUtils#prefs}
     *
     * @param key store key
     * @return true if success
     */
    public static boolean remove(String key) {
        return removeFrom(prefs, key);
    }
}
