/*
 * Reads Resources.getSystem(), so no Context is needed; dp2px and getScreenPoint only forward to
 * dpToPx and getScreenSize.
 */
package app.util;

import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * Screen size and dp conversion from the display's metrics.
 */
public class DensityUtil {

    public static int dpToPx(float dp) {
        // Scales by the density and rounds to the nearest pixel: at density 2.75, 10 dp is 27.5
        // and becomes 28 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    /** The screen's width and height in pixels. */
    public static Point getScreenSize() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    public static Point getScreenPoint() {
        return getScreenSize();
    }
}
