/*
 * Thin helpers over StatusBarCompat and the display density.
 */
package app.browser;

import android.content.Context;

import com.quavivik.browser.util.StatusBarCompat;

/**
 * Status bar height and dp sizes for the app's screens and pages.
 */
public class StatusBarUtils {

    public static int getStatusBarHeight(Context context) {
        return StatusBarCompat.getStatusBarHeight(context);
    }

    public static int dp2px(Context context, float dp) {
        // Rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, plus 0.5 is 5.0, which casts to
        // 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
