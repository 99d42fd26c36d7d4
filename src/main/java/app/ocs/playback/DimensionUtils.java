/*
 * Converts lengths to pixels with the display metrics of the context's resources. The dp and sp
 * conversions round to the nearest whole pixel, while scaleByDensity keeps the fraction.
 */
package app.ocs.playback;

import android.content.Context;
import android.util.TypedValue;

/**
 * Converts dp and sp values into pixels with the display metrics of the given context.
 */
public class DimensionUtils {

    public static int dpToPx(Context context, float dp) {
        // Example: at density 2.0, 10.3 dp gives 20.6, which rounds to 21.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dipToPixels(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int spToPx(Context context, float sp) {
        // Sp also applies the user's font size setting, so with a larger system font it gives more
        // pixels than the same value in dp.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()));
    }

    /** A length given for a 160 dpi screen, in pixels of this one. */
    public static float scaleByDensity(Context context, float value) {
        return value * context.getResources().getDisplayMetrics().density;
    }
}
