package app.imageload.downloader;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * Screen size and dp conversions of the image code.
 */
public class DisplayUtils {

    /**
     * Width and height are taken from the current resources' metrics, so they follow the current
     * orientation.
     */
    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    public static int dipToPx(Context context, float dip) {
        // Rounds to the nearest pixel: 10.5 dp at density 2.0 gives 21 px, and 1.3 dp at 3.0 gives
        // 4 px.
        return Math.round(dip * context.getResources().getDisplayMetrics().density);
    }

    public static int dp2px(Context context, float dp) {
        // Gives the same result as dipToPx.
        return dipToPx(context, dp);
    }
}
