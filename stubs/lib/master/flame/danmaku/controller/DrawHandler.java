/*
 * Stand-in for DanmakuFlameMaster's DrawHandler (the library is not served): runs the danmaku clock
 * on the main looper, one frame every 16 ms while playing; each frame lays out the danmaku whose
 * time has come in free rows and has the view draw them.
 */
package master.flame.danmaku.controller;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.android.AndroidDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DrawHandler extends Handler {

    public interface Callback {

        void prepared();

        void updateTimer(DanmakuTimer timer);

        void danmakuShown(BaseDanmaku danmaku);

        void drawingFinished();
    }

    /** What the handler draws on: the view's size, and a surface for the shown danmaku. */
    public interface Surface {

        int width();

        int height();

        float density();

        void drawDanmakus(List<BaseDanmaku> shown, AndroidDisplayer displayer);
    }

    private static final long FRAME_MILLIS = 16;

    private final Surface surface;

    private final DanmakuContext context;

    private final BaseDanmakuParser parser;

    private final DanmakuTimer timer = new DanmakuTimer();

    private final Runnable frame = this::frame;

    private Callback callback;

    private Danmakus danmakus = new Danmakus();

    private boolean ready;

    private boolean playing;

    private boolean finishedReported;

    private long timeBase;

    public boolean visible;

    public DrawHandler(Surface surface, DanmakuContext context, BaseDanmakuParser parser, boolean visible) {
        // Parsing and every frame run on the main thread here, unlike the library, which by
        // default gives the handler the looper of its own drawing thread.
        super(Looper.getMainLooper());
        this.surface = surface;
        this.context = context;
        this.parser = parser;
        this.visible = visible;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Parses the danmaku on the looper, then tells the callback that they are ready. */
    public void prepare() {
        post(() -> {
            updateDisplayer();
            parser.setConfig(context).setDisplayer(context.getDisplayer()).setTimer(timer);
            Danmakus parsed = parser.getDanmakus();
            if (parsed != null) {
                danmakus = parsed;
            }
            ready = true;
            if (callback != null) {
                callback.prepared();
            }
        });
    }

    public boolean isPrepared() {
        return ready;
    }

    public long getCurrentTime() {
        if (!ready) {
            return 0;
        }
        return playing ? SystemClock.uptimeMillis() - timeBase : timer.currMillisecond;
    }

    /** Moves the clock to the position and plays from there; what was shown is laid out anew. */
    public void seekTo(long position) {
        synchronized (danmakus.obtainSynchronizer()) {
            for (BaseDanmaku item : danmakus.items()) {
                item.setVisibility(false);
            }
        }
        timer.update(position);
        finishedReported = false;
        resume();
    }

    public void resume() {
        if (!ready) {
            return;
        }
        timeBase = SystemClock.uptimeMillis() - timer.currMillisecond;
        playing = true;
        removeCallbacks(frame);
        post(frame);
    }

    public void pause() {
        if (playing) {
            timer.update(SystemClock.uptimeMillis() - timeBase);
        }
        playing = false;
        removeCallbacks(frame);
    }

    public void quit() {
        pause();
        ready = false;
        removeCallbacksAndMessages(null);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        post(frame);
    }

    public void addDanmaku(BaseDanmaku item) {
        item.setTimer(timer);
        item.flags = context.mGlobalFlagValues;
        synchronized (danmakus.obtainSynchronizer()) {
            danmakus.addItem(item);
        }
        finishedReported = false;
    }

    private void updateDisplayer() {
        context.getDisplayer().update(surface.width(), surface.height(), surface.density());
    }

    private void frame() {
        if (!ready) {
            return;
        }
        if (playing) {
            timer.update(SystemClock.uptimeMillis() - timeBase);
        }
        updateDisplayer();
        List<BaseDanmaku> shown = new ArrayList<>();
        List<BaseDanmaku> newlyShown = new ArrayList<>();
        boolean allTimedOut = true;
        synchronized (danmakus.obtainSynchronizer()) {
            for (BaseDanmaku item : danmakus.items()) {
                item.setTimer(timer);
                if (item.duration == null) {
                    continue;
                }
                long elapsed = timer.currMillisecond - item.getActualTime();
                if (elapsed < item.duration.value) {
                    allTimedOut = false;
                }
                if (item.isOutside()) {
                    if (item.isShown()) {
                        item.layout(context.getDisplayer(), item.getLeft(), item.getTop());
                    }
                    continue;
                }
                boolean wasShown = item.isShown();
                layout(item, shown);
                if (item.isShown()) {
                    shown.add(item);
                    if (!wasShown) {
                        newlyShown.add(item);
                    }
                }
            }
        }
        surface.drawDanmakus(visible ? shown : new ArrayList<>(), context.getDisplayer());
        if (callback != null) {
            for (BaseDanmaku item : newlyShown) {
                callback.danmakuShown(item);
            }
            callback.updateTimer(timer);
            if (playing && allTimedOut && !danmakus.items().isEmpty() && !finishedReported) {
                finishedReported = true;
                callback.drawingFinished();
            }
        }
        if (playing) {
            postDelayed(frame, FRAME_MILLIS);
        }
    }

    /**
     * An item already shown keeps its row; a new one takes the first row (from the top, or from the
     * bottom for type 4) that no shown item of its type still blocks, within the type's maximum lines.
     */
    private void layout(BaseDanmaku item, List<BaseDanmaku> shown) {
        AndroidDisplayer displayer = context.getDisplayer();
        if (!item.isMeasured()) {
            item.measure(displayer, false);
        }
        if (item.isShown()) {
            item.layout(displayer, item.getLeft(), item.getTop());
            return;
        }
        float rowHeight = item.paintHeight + context.margin;
        Integer maxLines = context.maximumLines == null ? null : context.maximumLines.get(item.getType());
        int rows = rowHeight <= 0 ? 1 : (int) (displayer.getHeight() / rowHeight);
        if (maxLines != null && maxLines > 0) {
            rows = Math.min(rows, maxLines);
        }
        for (int row = 0; row < Math.max(rows, 1); row++) {
            float top = item.getType() == 4 ? displayer.getHeight() - (row + 1) * rowHeight : row * rowHeight;
            if (isFree(item, top, shown, displayer.getWidth())) {
                item.layout(displayer, 0, top);
                return;
            }
        }
    }

    private boolean isFree(BaseDanmaku item, float top, List<BaseDanmaku> shown, int width) {
        for (BaseDanmaku other : shown) {
            if (other.getType() != item.getType()
                    || other.getTop() >= top + item.paintHeight || other.getBottom() <= top) {
                continue;
            }
            // a scrolling comment frees its row once it has come in whole
            if (item.getType() == 1 && other.getRight() <= width) {
                continue;
            }
            if (item.getType() == 6 && other.getLeft() >= 0) {
                continue;
            }
            return false;
        }
        return true;
    }
}
