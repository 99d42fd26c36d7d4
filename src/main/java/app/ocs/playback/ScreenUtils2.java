/*
 * Maps design units to screen pixels through one process-wide instance. It holds the design size,
 * 1280 x 720 until setDesignSize changes it. The scale is the smaller of the two screen-to-design
 * ratios, with the longer display side taken as the width. Every pixel conversion goes through
 * toPixels, so all the alias methods give the same rounded value. getAdjustScale gives a separate
 * factor that sizes one element into the design area.
 */
package app.ocs.playback;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Maps the courseware's design coordinates (a page of design width x height units) to screen
 * pixels: one scale that fits the design area into the landscape screen.
 */
public class ScreenUtils2 {

    /**
     * Shared by every static helper, so one setDesignSize changes every later scale.
     */
    private static ScreenUtils2 instance;

    private int designWidth = 1280;

    private int designHeight = 720;

    public static ScreenUtils2 getInstance() {
        if (instance == null) {
            instance = new ScreenUtils2();
        }
        return instance;
    }

    public static ScreenUtils2 getScaler() {
        return getInstance();
    }

    public static ScreenUtils2 getScreenInfo() {
        return getInstance();
    }

    public static ScreenUtils2 getDimensions() {
        return getInstance();
    }

    public static ScreenUtils2 getHelper() {
        return getInstance();
    }

    public void setDesignSize(int width, int height) {
        designWidth = width;
        designHeight = height;
    }

    private static DisplayMetrics metrics(Resources resources) {
        return resources.getDisplayMetrics();
    }

    /** Screen width in pixels; the player runs in landscape, so the longer side. */
    public int getWidth() {
        return getWidth(null);
    }

    public int getWidth(Context context) {
        // Without a context the metrics of the system resources are used.
        DisplayMetrics dm = metrics(context != null ? context.getResources() : Resources.getSystem());
        // Taking the longer side keeps the result landscape even while the device is held upright:
        // metrics of 1080 x 2340 give 2340.
        return Math.max(dm.widthPixels, dm.heightPixels);
    }

    public int getHeight() {
        return getHeight(null);
    }

    public int getHeight(Context context) {
        DisplayMetrics dm = metrics(context != null ? context.getResources() : Resources.getSystem());
        return Math.min(dm.widthPixels, dm.heightPixels);
    }

    public static int getScreenWidth(Context context) {
        return getInstance().getWidth(context);
    }

    /** The design area's size, in design units. */
    public int getScreenWidth() {
        // Returns the stored design width, which is not a screen measure.
        return designWidth;
    }

    public int getScreenHeight() {
        return designHeight;
    }

    /** The design area's size on screen, in pixels. */
    public int getDesignWidth() {
        // The design width after the fit scale: 1280 at scale 1.5 gives 1920.
        return scaleWidth(designWidth);
    }

    public int getDesignHeight() {
        return scaleHeight(designHeight);
    }

    public float getDefaultSize() {
        return designWidth;
    }

    /** Pixels per design unit. */
    public static float getScale() {
        ScreenUtils2 s = getInstance();
        // The smaller ratio makes the whole design fit. Example: a 2340 x 1080 screen with a 1280
        // x 720 design gives min(1.828, 1.5) = 1.5, so the height fills the screen and the width
        // leaves a margin. The scale is always computed from the metrics used when no context is
        // given.
        return Math.min(1f * s.getWidth() / s.designWidth, 1f * s.getHeight() / s.designHeight);
    }

    public static float getBaseScale() {
        return getScale();
    }

    public static float getCurrentScale() {
        return getScale();
    }

    public static float getFitScale() {
        return getScale();
    }

    public static float getScaleFactor() {
        return getScale();
    }

    /**
     * An auto-adjusted element of width x height design units is scaled to fit the design area;
     * any other keeps its size.
     */
    public static float getAdjustScale(float width, float height, boolean autoAdjust) {
        // Non-positive sizes keep scale 1 like elements that are not auto-adjusted, which avoids
        // dividing by zero.
        if (!autoAdjust || width <= 0 || height <= 0) {
            return 1;
        }
        ScreenUtils2 s = getInstance();
        // Example in a 1280 x 720 design: a 2560 x 720 element gives min(0.5, 1.0) = 0.5, and a
        // 640 x 360 element gives 2, so it is enlarged.
        return Math.min(s.designWidth / width, s.designHeight / height);
    }

    public static float computeScale(float width, float height, boolean autoAdjust) {
        return getAdjustScale(width, height, autoAdjust);
    }

    /** Design units to pixels. */
    public int toPixels(float value) {
        // The scale is recomputed on every call, so a rotation or a new design size takes effect
        // at once. Example: 100 units at scale 1.5 give 150 pixels.
        return Math.round(value * getScale());
    }

    /**
     * This and the aliases below use the same single scale whatever the axis, which keeps the
     * design's aspect ratio.
     */
    public int scaleWidth(float value) {
        return toPixels(value);
    }

    public int scaleHeight(float value) {
        return toPixels(value);
    }

    public int scaleX(float value) {
        return toPixels(value);
    }

    public int scaleY(float value) {
        return toPixels(value);
    }

    public int scaleHorizontal(float value) {
        return toPixels(value);
    }

    public int scaleVertical(float value) {
        return toPixels(value);
    }

    public int toPixelX(float value) {
        return toPixels(value);
    }

    public int toPixelY(float value) {
        return toPixels(value);
    }

    public int toScreenX(float value) {
        return toPixels(value);
    }

    public int toScreenY(float value) {
        return toPixels(value);
    }

    public int scaleSize(float value) {
        return toPixels(value);
    }

    public int scaleValue(float value) {
        return toPixels(value);
    }
}
