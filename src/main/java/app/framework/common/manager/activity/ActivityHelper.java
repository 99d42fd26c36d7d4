/*
 * Sets flags on the window's decor view and clears the status bar colour for one activity.
 */
package app.framework.common.manager.activity;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

/**
 * Window set-up for the full-screen picture pages: the content is laid out behind a transparent
 * status bar.
 */
public class ActivityHelper {

    public static void init(Activity activity) {
        // LAYOUT_STABLE with LAYOUT_FULLSCREEN lets content draw under the status bar while the
        // insets stay stable.
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
    }
}
