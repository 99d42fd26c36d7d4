/*
 * Keeps one patch version string in private SharedPreferences under a fixed key.
 */
package com.quavivik.doraemon.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PatchVUtil {
    private static final String SP_KEY = "patch_version";
    private static final String CUR_PATCH_KEY = "current_patch_version";

    public static String getPatchVersion(Context context){
        // Returns null until putPatchVersion has stored a value.
        return context.getSharedPreferences(SP_KEY, Context.MODE_PRIVATE).getString(CUR_PATCH_KEY, null);
    }

    public static void putPatchVersion(Context context, String version){
        SharedPreferences.Editor editor = context.getSharedPreferences(SP_KEY, Context.MODE_PRIVATE).edit();
        editor.putString(CUR_PATCH_KEY, version);
        // apply writes to disk in the background, yet a following getPatchVersion already sees the
        // new value.
        editor.apply();
    }
}
