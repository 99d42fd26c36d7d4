/*
 * Rewrites the activity's display metrics in place, so later dp and sp sizes follow the screen
 * width.
 */
package app.framework.base.ui.screen;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Scales an activity's density so that the screen's width spans the 360 dp design width.
 */
public class ScreenAdapter {

    private static final float DESIGN_WIDTH_DP = 360f;

    public static void adapt(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int width = Math.min(metrics.widthPixels, metrics.heightPixels);
        // The shorter side is used, so landscape gets the same scale. For example, 1080 px gives
        // density 3.0 and densityDpi 480.
        metrics.density = width / DESIGN_WIDTH_DP;
        metrics.scaledDensity = metrics.density;
        metrics.densityDpi = (int) (metrics.density * DisplayMetrics.DENSITY_DEFAULT);
    }
}
