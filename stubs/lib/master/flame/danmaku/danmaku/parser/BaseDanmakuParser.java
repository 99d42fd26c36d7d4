/*
 * Stand-in for DanmakuFlameMaster's BaseDanmakuParser (the library is not served): holds the data
 * source, the timer, the display and the context that a parser builds its danmaku list with.
 */
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;

public abstract class BaseDanmakuParser {

    protected IDataSource<?> mDataSource;

    protected DanmakuTimer mTimer;

    protected int mDispWidth;

    protected int mDispHeight;

    protected float mDispDensity;

    protected IDisplayer mDisp;

    protected DanmakuContext mContext;

    private Danmakus danmakus;

    public BaseDanmakuParser load(IDataSource<?> source) {
        mDataSource = source;
        return this;
    }

    public BaseDanmakuParser setConfig(DanmakuContext context) {
        mContext = context;
        return this;
    }

    public BaseDanmakuParser setTimer(DanmakuTimer timer) {
        mTimer = timer;
        return this;
    }

    public BaseDanmakuParser setDisplayer(IDisplayer disp) {
        mDisp = disp;
        mDispWidth = disp.getWidth();
        mDispHeight = disp.getHeight();
        mDispDensity = disp.getDensity();
        mContext.mDanmakuFactory.updateViewportState(mDispWidth, mDispHeight, getViewportSizeFactor());
        mContext.mDanmakuFactory.updateMaxDanmakuDuration();
        return this;
    }

    public IDisplayer getDisplayer() {
        return mDisp;
    }

    /** Text is laid out for a density of about 1.6; denser screens scale it down. */
    protected float getViewportSizeFactor() {
        return 1 / (mDispDensity - 0.6f);
    }

    /** Parses once; later calls return the same list. */
    public Danmakus getDanmakus() {
        if (danmakus == null) {
            // The data source stays set after parsing here, while the library's parser releases it
            // once the list is built.
            danmakus = parse();
        }
        return danmakus;
    }

    protected abstract Danmakus parse();
}
