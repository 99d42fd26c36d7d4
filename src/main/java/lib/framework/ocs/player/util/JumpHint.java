/*
 * Shows a short toast with the jump hint string; it keeps no state and needs a Context that can
 * show a toast.
 */
package lib.framework.ocs.player.util;

import android.content.Context;
import android.widget.Toast;

import com.quavivik.ocs.player.R;

/**
 * Tells the user that the player went to the page a link named.
 */
public class JumpHint {
    public static void show(Context context) {
        Toast.makeText(context, R.string.ocs_jump_hint, Toast.LENGTH_SHORT).show();
    }
}
