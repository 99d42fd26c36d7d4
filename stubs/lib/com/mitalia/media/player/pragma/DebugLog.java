// Stand-in for ijkplayer's DebugLog (renamed into com.mitalia.media.player.pragma): writes to
// android.util.Log.
package com.mitalia.media.player.pragma;

import android.util.Log;

/**
 * Always logs; the library's DebugLog logs only when its debug or error flags are on.
 */
public class DebugLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
