/*
 * Maps coordinates from a fixed 985x625 design to the screen with one uniform scale, centring the
 * result with an offset on the axis that has space left over. getInstance builds one instance from
 * the display metrics on first use and returns it afterwards.
 */
package app.evaluation;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenAdapter {

    public int screenWidth = 0;
    public int screenHeight = 0;
    public int offsetX = 0;
    public int offsetY = 0;

    /**
     * Static and overwritten by every constructor call, so the most recently built instance sets
     * the scale seen by all instances and by getScale.
     */
    public static float scale = 1.0f;

    public static ScreenAdapter instance;

    public ScreenAdapter(int width, int height) {
        screenWidth = width;
        screenHeight = height;

        float xScale = screenWidth / (float)985;
        float yScale = screenHeight / (float)625;

        // The smaller ratio fits the whole design on screen; for 1920x1080 the ratios are 1.949
        // and 1.728, so scale is 1.728, offsetX is (1920 - 1702) / 2 = 109 and offsetY is 0.
        scale = xScale < yScale ? xScale : yScale;

        offsetX = screenWidth - (int)(985 * scale);
        offsetX /= 2;

        offsetY = screenHeight - (int)(625 * scale);
        offsetY /= 2;
    }

    public int getDesignWidth() {
        return 985;
    }

    public int getDesignHeight() {
        return 625;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public static float getScale() { return scale; }

    public int scaleWidth(int width) {
        return (int)(width * scale);
    }

    public int scaleHeight(int height) {
        return (int)(height * scale);
    }

    public int adaptX(int x) {
        // Positions get the centring offset while scaleWidth and scaleHeight only scale; with the
        // numbers above, design x 100 becomes 172.8 + 109, truncated to 281.
        return (int)(x * scale + offsetX);
    }

    public int adaptY(int y) {
        return (int)(y * scale + offsetY);
    }

    public static ScreenAdapter getInstance(Context context) {
        // The first context's display metrics are kept; later size or rotation changes do not
        // rebuild instance.
        if (instance == null) {
            DisplayMetrics dm = new DisplayMetrics();

            WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(dm);

            instance = new ScreenAdapter(dm.widthPixels, dm.heightPixels);
        }

        return instance;
    }
}
