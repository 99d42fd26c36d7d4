/*
 * Deletes the legacy database only when its file exists, and logs whether the deletion succeeded.
 */
package bisdk.journal;

import android.content.Context;

/**
 * Removes the log store of the SDK version before records were kept per app key (the database
 * "database_analytics", which AnalyticsDatabase's "database_analytics_appKey" replaced).
 */
public class OldLogCleaner {

    public static final String OLD_DB_NAME = "database_analytics";

    public static void deleteOldVersionLogs() {
        Context context = BiContext.getInstance().getContext();
        // Does nothing before BiContext has a context or once the file is gone, so repeated calls
        // are harmless.
        if (context != null && context.getDatabasePath(OLD_DB_NAME).exists()) {
            BiLogger.logInfo("delete old version logs: " + context.deleteDatabase(OLD_DB_NAME));
        }
    }
}
