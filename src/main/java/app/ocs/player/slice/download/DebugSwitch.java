package app.ocs.player.slice.download;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Whether the download managers broadcast their debug log (action com.quavivik.ocs.download.log):
 * only in a debuggable build of the app.
 */
public class DebugSwitch {

    public static boolean isEnabled(Context context) {
        return context != null
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
