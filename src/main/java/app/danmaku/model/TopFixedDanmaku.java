package app.danmaku.model;

import m.a.a.b.b.g_2;
import m.a.a.b.b.m_2;

/**
 * 在屏幕顶部水平居中显示的弹幕
 */
public class TopFixedDanmaku extends BaseDanmaku {

    /**
     * y starts at -1 as "not placed yet"; y() resets it to -1 when the danmaku leaves its window.
     */
    public float x = 0;
    public float y = -1;
    public float[] rect = null;

    public int cachedScreenWidth;

    public float cachedWidth;

    public float cachedX;

    public TopFixedDanmaku(g_2 timer) {
        q = timer;
    }

    /**
     * Caches the centred left edge; recomputed only when screen width or danmaku width o changes.
     * Example: screen 1280, width 200 gives 540.
     */
    public float centerX(m_2 disp) {
        if (cachedScreenWidth != disp.getWidth() || cachedWidth != o) {
            float centerX = (disp.getWidth() - o) / 2.0f;
            cachedWidth = o;
            cachedScreenWidth = disp.getWidth();
            cachedX = centerX;
            return centerX;
        }
        return cachedX;
    }

    @Override
    public float d() {
        return y + p;
    }

    @Override
    public float g() {
        return x;
    }

    @Override
    public float[] h(m_2 disp, long currentTime) {
        if (!q()) {
            return null;
        }
        float left = centerX(disp);

        if (rect == null) {
            rect = new float[4];
        }
        rect[0] = left;
        rect[1] = y;
        rect[2] = left + o;
        rect[3] = y + p;
        return rect;
    }

    @Override
    public float i() {
        return x + o;
    }

    @Override
    public float l() {
        return y;
    }

    @Override
    public int m() {
        return 5;
    }

    @Override
    public void y(m_2 disp, float lastDanmakuLeft,
                                float lastDanmakuRight) {

        if (D == null) {
            return;
        }
        // Visible only strictly inside (0, duration) after start time; at either bound it is
        // hidden and parked off the right edge.
        long timeOffset = D.a - b();
        if (timeOffset <= 0 || timeOffset >= q.c) {
            E(false);
            y = -1;
            x = disp.getWidth();
            return;
        }
        // Placement happens once; later calls keep the first row even if the layout above changes.
        if (!v()) {
            x = centerX(disp);
            y = lastDanmakuRight;
            E(true);
        }
    }
}
