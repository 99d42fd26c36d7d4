/*
 * Left-to-right counterpart of ScrollDanmaku. It keeps the speed computed in the inherited
 * measure() and the same layout rules, and it overrides computeX() so the box enters from beyond
 * the left edge and moves right. layout() stores x from computeX() on each frame and sets y once,
 * when the danmaku is first shown. getRectAtTime() pairs a freshly computed left with the stored
 * y.
 */
package app.danmaku.model;

import master.flame.danmaku.danmaku.model.Duration;
import master.flame.danmaku.danmaku.model.IDisplayer;

public class ReverseScrollDanmaku extends ScrollDanmaku {

    public ReverseScrollDanmaku(Duration timer) {
        super(timer);
    }

    /**
     * Example: speed 1.0 px/ms, paintWidth 200 and 300 ms elapsed give 100. At 0 ms the box sits
     * fully off screen at -200, and from the full duration onward it returns the display width,
     * just past the right edge.
     */
    @Override
    public float computeX(IDisplayer disp, long currentTime) {
        long deltaTime = currentTime - getActualTime();
        if (deltaTime >= duration.value) {
            return disp.getWidth();
        }
        return speed * deltaTime - paintWidth;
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
        return 6;
    }

    @Override
    public void layout(IDisplayer disp, float lastDanmakuLeft,
                                float lastDanmakuRight) {

        // Without a timer the danmaku is hidden instead of being placed.
        if (mTimer == null) {
            setVisibility(false);
            return;
        }
        long currTime = mTimer.currMillisecond;
        long deltaTime = currTime - getActualTime();
        // Outside the open window (0, duration) the danmaku is hidden and x keeps its last value.
        if (deltaTime <= 0 || deltaTime >= duration.value) {
            setVisibility(false);
            return;
        }
        x = computeX(disp, currTime);
        if (!isShown()) {
            y = lastDanmakuRight;
            setVisibility(true);
            return;
        }
    }
}
