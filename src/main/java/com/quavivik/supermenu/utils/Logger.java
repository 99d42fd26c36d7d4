/*
 * Writes debug messages under one shared tag.
 */
package com.quavivik.supermenu.utils;

import android.util.Log;

/**
 * The word menu's debug log.
 */
public class Logger {

    public static final String TAG = "SuperMenu";

    public static void log(String message) {
        // String.valueOf turns a null message into the text "null", so Log.d never receives null.
        Log.d(TAG, String.valueOf(message));
    }
}
