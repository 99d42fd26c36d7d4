/*
 * Scrolls a danmaku right to left as a function of elapsed time. measure() picks a constant speed
 * so that the box covers the screen width plus its own width in exactly duration. computeX() turns
 * elapsed time into a left edge, and layout() stores that edge in x. The row y comes from the
 * lastDanmakuRight argument only while the danmaku is not yet shown, so it keeps its row once on
 * screen. The edge getters read x and y as the last layout() left them, while getRectAtTime()
 * recomputes left from the time it is given.
 */
package app.danmaku.model;

import master.flame.danmaku.danmaku.model.Duration;
import master.flame.danmaku.danmaku.model.IDisplayer;

/**
 * Right-to-left scrolling danmaku; speed is set in measure() from the screen width and duration.
 */
public class ScrollDanmaku extends BaseDanmaku {
    public float x = 0;
    public float y = -1;
    /**
     * Allocated on the first getRectAtTime() call and reused after that, so every frame returns
     * the same array.
     */
    public float[] rect = null;
    public int screenWidth;
    public float speed;

    public ScrollDanmaku(Duration timer) {
        duration = timer;
    }

    /**
     * Example: screen 1280, speed 1.0 px/ms, 300 ms in gives 980. Past the duration it returns -paintWidth,
     * just off the left edge.
     */
    public float computeX(IDisplayer disp, long currentTime) {
        long dTime = currentTime - getActualTime();
        if (dTime >= duration.value) {
            return -paintWidth;
        }
        return disp.getWidth() - dTime * speed;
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

        float left = computeX(disp, currentTime);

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
        return 1;
    }

    @Override
    public void layout(IDisplayer disp, float lastDanmakuLeft,
                                float lastDanmakuRight) {

        if (mTimer == null) {
            setVisibility(false);
            return;
        }
        final long currTime = mTimer.currMillisecond;
        long deltaTime = currTime - getActualTime();
        // A danmaku outside the open window (0, duration) is hidden and x keeps its last value; at
        // exactly 0 ms elapsed it is not yet visible.
        if (deltaTime <= 0 || deltaTime >= duration.value) {
            setVisibility(false);
            return;
        }
        x = computeX(disp, currTime);
        // A danmaku already shown only gets x updated here; y stays at the row it was given first.
        if (!isShown()) {
            y = lastDanmakuRight;
            setVisibility(true);
            return;
        }
    }

    @Override
    public void measure(IDisplayer disp, boolean fromWorkerThread) {
        super.measure(disp, fromWorkerThread);
        // 滚动距离为屏幕宽度加弹幕宽度
        screenWidth = (int) (disp.getWidth() + paintWidth);
        // Example: display width 1280, paintWidth 220 and duration 4000 ms give screenWidth 1500
        // and a speed of 0.375 px/ms. screenWidth is truncated to an int before the division.
        speed = screenWidth / (float) duration.value;
    }

}
