/*
 * Forwards BI journal messages to Logger2's tagged error and info output under the fixed tag, so
 * they can be filtered together.
 */
package bisdk.journal;

import app.util.Logger2;

/**
 * Log lines of the BI journal, all under one tag.
 */
public class BiLogger {

    public static final String TAG = "BiLogger";

    public static void logError(String message) {
        Logger2.errorTagged(TAG, message);
    }

    public static void logInfo(String message) {
        Logger2.infoTagged(TAG, message);
    }
}
