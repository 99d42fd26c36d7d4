package app.ocs.player.slice.download;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Whether the download's debug log is broadcast: only in a debuggable build.
 */
public class DebugSwitch {
    public static boolean isEnabled(Context context) {
        // Reads the debuggable flag from the app's ApplicationInfo. A null context counts as
        // disabled, so callers need no null check.
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
