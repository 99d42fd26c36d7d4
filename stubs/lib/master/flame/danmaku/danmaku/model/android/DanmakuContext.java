/*
 * Stand-in for DanmakuFlameMaster's DanmakuContext (the library is not served): the display
 * settings that the view draws with and the factory that creates danmaku for it.
 */
package master.flame.danmaku.danmaku.model.android;

import java.util.HashMap;
import java.util.Map;

import master.flame.danmaku.danmaku.model.GlobalFlagValues;

public class DanmakuContext {

    public final GlobalFlagValues mGlobalFlagValues = new GlobalFlagValues();

    public final DanmakuFactory mDanmakuFactory = new DanmakuFactory();

    private final AndroidDisplayer displayer = new AndroidDisplayer();

    public float scrollSpeedFactor = 1;

    public int margin;

    public Map<Integer, Integer> maximumLines = new HashMap<>();

    public AndroidDisplayer getDisplayer() {
        return displayer;
    }

    public DanmakuContext setDanmakuBold(boolean bold) {
        displayer.setFakeBoldText(bold);
        return this;
    }

    public DanmakuContext setDanmakuMargin(int margin) {
        this.margin = margin;
        return this;
    }

    /** This stand-in draws plain text: no shadow or stroke style. */
    public DanmakuContext setDanmakuStyle(int style, float... values) {
        return this;
    }

    /** This stand-in never merges repeated comments. */
    public DanmakuContext setDuplicateMergingEnabled(boolean enabled) {
        return this;
    }

    /** Rows per danmaku type; a type not in the map has no limit. */
    public DanmakuContext setMaximumLines(Map<Integer, Integer> maxLinesPair) {
        maximumLines = maxLinesPair;
        return this;
    }

    public DanmakuContext setScaleTextSize(float scale) {
        displayer.scaleTextSize = scale;
        return this;
    }

    /**
     * No re-measure follows here; the library also bumps its measure and visible flags so that
     * danmaku are laid out again at the new speed.
     */
    public DanmakuContext setScrollSpeedFactor(float factor) {
        scrollSpeedFactor = factor;
        mDanmakuFactory.updateDurationFactor(factor);
        return this;
    }
}
