/*
 * Two debug entry points: log passes a caller-chosen tag to Logger2.debugTagged, and print passes
 * only the message to Logger2.debugWithCaller.
 */
package app.core.common.utils;

import app.util.Logger2;

/**
 * Debug logging of the browser's services and processors, through the app's Logger2.
 */
public class LogUtils {

    public static void log(String tag, String message) {
        Logger2.debugTagged(tag, message);
    }

    public static void print(String message) {
        Logger2.debugWithCaller(message);
    }
}
