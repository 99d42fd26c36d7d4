/*
 * Shows a danmaku centred horizontally for its duration. layout() hides it outside the open window
 * (0, duration) of the timer, parking y at -1 and x at the display width. On the first frame
 * inside that window, layout() takes the row from lastDanmakuRight and the left edge from
 * centerX(). getRectAtTime() recentres left through centerX() on each call but reads y from the
 * last layout(). The three cached fields belong to centerX() alone.
 */
package app.danmaku.model;

import master.flame.danmaku.danmaku.model.Duration;
import master.flame.danmaku.danmaku.model.IDisplayer;

/**
 * 在屏幕顶部水平居中显示的弹幕
 */
public class TopFixedDanmaku extends BaseDanmaku {

    /**
     * y starts at -1 as "not placed yet"; layout() resets it to -1 when the danmaku leaves its window.
     */
    public float x = 0;
    public float y = -1;
    /**
     * Allocated on the first getRectAtTime() call and reused after that.
     */
    public float[] rect = null;

    public int cachedScreenWidth;

    public float cachedWidth;

    public float cachedX;

    public TopFixedDanmaku(Duration timer) {
        duration = timer;
    }

    /**
     * Caches the centred left edge; recomputed only when screen width or danmaku width changes.
     * Example: screen 1280, width 200 gives 540.
     */
    public float centerX(IDisplayer disp) {
        if (cachedScreenWidth != disp.getWidth() || cachedWidth != paintWidth) {
            // paintWidth is a float, so an odd difference gives a half-pixel edge: display width
            // 1280 and paintWidth 201 give 539.5.
            float centerX = (disp.getWidth() - paintWidth) / 2.0f;
            cachedWidth = paintWidth;
            cachedScreenWidth = disp.getWidth();
            cachedX = centerX;
            return centerX;
        }
        return cachedX;
    }

    @Override
    public float getBottom() {
        return y + paintHeight;
    }

    @Override
    public float getLeft() {
        return x;
    }

    @Override
    public float[] getRectAtTime(IDisplayer disp, long currentTime) {
        if (!isMeasured()) {
            return null;
        }
        float left = centerX(disp);

        if (rect == null) {
            rect = new float[4];
        }
        rect[0] = left;
        rect[1] = y;
        rect[2] = left + paintWidth;
        rect[3] = y + paintHeight;
        return rect;
    }

    @Override
    public float getRight() {
        return x + paintWidth;
    }

    @Override
    public float getTop() {
        return y;
    }

    @Override
    public int getType() {
        return 5;
    }

    @Override
    public void layout(IDisplayer disp, float lastDanmakuLeft,
                                float lastDanmakuRight) {

        // With no timer, layout() returns without changing visibility or position.
        if (mTimer == null) {
            return;
        }
        long timeOffset = mTimer.currMillisecond - getActualTime();
        if (timeOffset <= 0 || timeOffset >= duration.value) {
            setVisibility(false);
            y = -1;
            x = disp.getWidth();
            return;
        }
        // Only the first frame inside the window places the danmaku. Later frames leave x and y as
        // they were, although getRectAtTime() still recentres left through centerX().
        if (!isShown()) {
            x = centerX(disp);
            y = lastDanmakuRight;
            setVisibility(true);
        }
    }
}
