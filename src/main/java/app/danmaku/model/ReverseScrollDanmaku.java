package app.danmaku.model;

import m.a.a.b.b.g_2;
import m.a.a.b.b.m_2;

/**
 * Moves left to right: enters from just off the left edge and leaves at the screen's right edge.
 */
public class ReverseScrollDanmaku extends ScrollDanmaku {

    public ReverseScrollDanmaku(g_2 timer) {
        super(timer);
    }

    @Override
    public float computeX(m_2 disp, long currentTime) {
        long deltaTime = currentTime - b();
        if (deltaTime >= q.c) {
            return disp.getWidth();
        }
        return speed * deltaTime - o;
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
        float left = computeX(disp, currentTime);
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
        return 6;
    }

    @Override
    public void y(m_2 disp, float lastDanmakuLeft,
                                float lastDanmakuRight) {

        // With no current timer the danmaku is hidden rather than kept visible.
        if (D == null) {
            E(false);
            return;
        }
        long currTime = D.a;
        long deltaTime = currTime - b();
        if (deltaTime <= 0 || deltaTime >= q.c) {
            E(false);
            return;
        }
        // x is refreshed each call, but y is assigned only on first placement.
        x = computeX(disp, currTime);
        if (!v()) {
            y = lastDanmakuRight;
            E(true);
            return;
        }
    }
}
