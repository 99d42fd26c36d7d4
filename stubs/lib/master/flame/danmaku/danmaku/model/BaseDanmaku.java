/*
 * Stand-in for DanmakuFlameMaster's BaseDanmaku (the library is not served): one comment with its
 * time, text and paint values, and the layout state that its subclass keeps.
 */
package master.flame.danmaku.danmaku.model;

public abstract class BaseDanmaku {

    private long time;

    public CharSequence text;

    public float rotationZ;

    public float rotationY;

    public int textColor;

    public int textShadowColor;

    public float textSize = -1;

    public byte priority = 0;

    public float paintWidth = -1;

    public float paintHeight = -1;

    public Duration duration;

    public int index;

    public boolean visibility;

    public boolean isLive;

    protected DanmakuTimer mTimer;

    protected int alpha = AlphaValue.MAX;

    public GlobalFlagValues flags;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * The time comes back as set, with no offset, while the library adds the danmaku's time offset
     * to it.
     */
    public long getActualTime() {
        return time;
    }

    public void setTimer(DanmakuTimer timer) {
        mTimer = timer;
    }

    /**
     * Being measured or shown never resets here, unlike the library, where bumping the context's
     * global flags marks every danmaku as unmeasured or hidden again.
     */
    public boolean isMeasured() {
        return paintWidth > -1 && paintHeight > -1;
    }

    public void measure(IDisplayer displayer, boolean fromWorkerThread) {
        displayer.measure(this, fromWorkerThread);
    }

    public boolean isShown() {
        return visibility;
    }

    public void setVisibility(boolean visible) {
        visibility = visible;
    }

    /** Outside the time window (0, duration) after its time, or with no timer. */
    public boolean isOutside() {
        if (mTimer == null || duration == null) {
            return true;
        }
        long elapsed = mTimer.currMillisecond - getActualTime();
        return elapsed <= 0 || elapsed >= duration.value;
    }

    public abstract float getLeft();

    public abstract float getTop();

    public abstract float getRight();

    public abstract float getBottom();

    public abstract int getType();

    public abstract float[] getRectAtTime(IDisplayer displayer, long currentTime);

    public abstract void layout(IDisplayer displayer, float x, float y);
}
