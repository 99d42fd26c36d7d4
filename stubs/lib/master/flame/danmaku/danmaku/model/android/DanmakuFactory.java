/*
 * Stand-in for DanmakuFlameMaster's DanmakuFactory (the library is not served): creates danmaku of
 * a type with the durations of the context's speed. Of its own types it has only the scrolling one
 * (type 1); the special danmaku fillers leave items of the app's own classes as they are.
 */
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.Duration;
import master.flame.danmaku.danmaku.model.R2LDanmaku;

public class DanmakuFactory {

    public static final long COMMON_DANMAKU_DURATION = 3800;

    public Duration MAX_Duration_Scroll_Danmaku = new Duration(COMMON_DANMAKU_DURATION);

    public Duration MAX_Duration_Fix_Danmaku = new Duration(COMMON_DANMAKU_DURATION);

    public float viewportWidth;

    public float viewportHeight;

    public float viewportSizeFactor = 1;

    public BaseDanmaku createDanmaku(int type, DanmakuContext context) {
        AndroidDisplayer displayer = context.getDisplayer();
        return createDanmaku(type, displayer.getWidth(), displayer.getHeight(), viewportSizeFactor,
                context.scrollSpeedFactor);
    }

    public BaseDanmaku createDanmaku(int type, float viewportWidth, float viewportHeight,
                                     float viewportSizeFactor, float scrollSpeedFactor) {
        updateViewportState(viewportWidth, viewportHeight, viewportSizeFactor);
        updateDurationFactor(scrollSpeedFactor);
        // Any other type gives null here, while the library also builds bottom (4), top (5),
        // left-to-right (6) and special (7) danmaku.
        return type == 1 ? new R2LDanmaku(MAX_Duration_Scroll_Danmaku) : null;
    }

    public void updateViewportState(float viewportWidth, float viewportHeight, float viewportSizeFactor) {
        this.viewportWidth = viewportWidth;
        this.viewportHeight = viewportHeight;
        this.viewportSizeFactor = viewportSizeFactor;
    }

    /** A larger factor keeps scrolling danmaku on screen longer; fixed ones keep their time. */
    public void updateDurationFactor(float factor) {
        MAX_Duration_Scroll_Danmaku.setFactor(factor);
    }

    /** The durations here do not depend on the viewport, so there is nothing to recompute. */
    public void updateMaxDanmakuDuration() {
    }

    public void fillTranslationData(BaseDanmaku item, float beginX, float beginY, float endX, float endY,
                                    long translationDuration, long translationStartDelay,
                                    float displayScaleX, float displayScaleY) {
    }

    public void fillAlphaData(BaseDanmaku item, int beginAlpha, int endAlpha, long alphaDuration) {
    }

    public static void fillLinePathData(BaseDanmaku item, float[][] points, float displayScaleX,
                                        float displayScaleY) {
    }
}
