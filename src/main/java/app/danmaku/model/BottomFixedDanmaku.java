package app.danmaku.model;

import m.a.a.b.b.g_2;

/**
 * 底部弹幕，位置计算同顶部弹幕
 */
public class BottomFixedDanmaku extends TopFixedDanmaku {

    public BottomFixedDanmaku(g_2 timer) {
        super(timer);
    }

    /**
     * Reports type 4 so it is told apart from top danmaku, though layout is shared.
     */
    @Override
    public int m() {
        return 4;
    }


}
