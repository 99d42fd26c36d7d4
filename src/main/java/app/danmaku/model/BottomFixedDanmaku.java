/*
 * Fixed danmaku that reuses the top-fixed layout and centring unchanged and differs only in
 * reporting type 4.
 */
package app.danmaku.model;

import master.flame.danmaku.danmaku.model.Duration;

/**
 * 底部弹幕，位置计算同顶部弹幕
 */
public class BottomFixedDanmaku extends TopFixedDanmaku {

    public BottomFixedDanmaku(Duration timer) {
        super(timer);
    }

    @Override
    public int getType() {
        return 4;
    }


}
