/*
 * Danmaku context that owns one factory and keeps the factory's duration factor in step with the
 * scroll speed factor, because each setScrollSpeedFactor() call forwards the same scale to
 * updateDurationFactor().
 */
package app.danmaku.model;

import master.flame.danmaku.danmaku.model.android.DanmakuContext;

public class DanmakuSettings extends DanmakuContext {

    public final DanmakuFactory factory = DanmakuFactory.create();

    public static DanmakuSettings create() {
        return new DanmakuSettings();
    }

    @Override
    public DanmakuContext setScrollSpeedFactor(float scale) {
        super.setScrollSpeedFactor(scale);
        factory.updateDurationFactor(scale);
        return this;
    }
}
