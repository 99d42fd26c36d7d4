package app.danmaku.model;

import m.a.a.b.b.g_2;
import m.a.a.b.b.m_2;

/**
 * Right-to-left scrolling danmaku; speed is set in z() from the screen width and duration.
 */
public class ScrollDanmaku extends BaseDanmaku {
    public float x = 0;
    public float y = -1;
    public float[] rect = null;
    public int screenWidth;
    public float speed;

    public ScrollDanmaku(g_2 timer) {
        q = timer;
    }

    /**
     * Example: screen 1280, speed 1.0 px/ms, 300 ms in gives 980. Past the duration it returns -o,
     * just off the left edge.
     */
    public float computeX(m_2 disp, long currentTime) {
        long dTime = currentTime - b();
        if (dTime >= q.c) {
            return -o;
        }
        return disp.getWidth() - dTime * speed;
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
        return 1;
    }

    @Override
    public void y(m_2 disp, float lastDanmakuLeft,
                                float lastDanmakuRight) {

        if (D == null) {
            E(false);
            return;
        }
        final long currTime = D.a;
        long deltaTime = currTime - b();
        // Both zero elapsed time and the full duration count as out of the window, so the danmaku
        // is hidden.
        if (deltaTime <= 0 || deltaTime >= q.c) {
            E(false);
            return;
        }
        x = computeX(disp, currTime);
        // Rows are fixed at first placement so a scrolling item never jumps to another line.
        if (!v()) {
            y = lastDanmakuRight;
            E(true);
            return;
        }
    }

    @Override
    public void z(m_2 disp, boolean fromWorkerThread) {
        super.z(disp, fromWorkerThread);
        // 滚动距离为屏幕宽度加弹幕宽度
        screenWidth = (int) (disp.getWidth() + o);
        // Example: 1280 + 200 over 4000 ms gives 0.37 px/ms. A duration of 0 yields an infinite or
        // NaN speed.
        speed = screenWidth / (float) q.c;
    }

}
