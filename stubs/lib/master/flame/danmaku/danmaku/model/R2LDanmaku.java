/*
 * Stand-in for DanmakuFlameMaster's R2LDanmaku (the library is not served): a comment that scrolls
 * from the right edge to the left one over its duration.
 */
package master.flame.danmaku.danmaku.model;

public class R2LDanmaku extends BaseDanmaku {

    private float x;

    private float y = -1;

    public R2LDanmaku(Duration duration) {
        this.duration = duration;
    }

    private float xAt(IDisplayer displayer, long currentTime) {
        long elapsed = currentTime - getActualTime();
        float distance = displayer.getWidth() + paintWidth;
        return displayer.getWidth() - distance * elapsed / duration.value;
    }

    @Override
    public float getLeft() {
        return x;
    }

    @Override
    public float getTop() {
        return y;
    }

    @Override
    public float getRight() {
        return x + paintWidth;
    }

    @Override
    public float getBottom() {
        return y + paintHeight;
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public float[] getRectAtTime(IDisplayer displayer, long currentTime) {
        if (!isMeasured()) {
            return null;
        }
        float left = xAt(displayer, currentTime);
        return new float[]{left, y, left + paintWidth, y + paintHeight};
    }

    @Override
    public void layout(IDisplayer displayer, float x, float y) {
        if (isOutside()) {
            setVisibility(false);
            return;
        }
        this.x = xAt(displayer, mTimer.currMillisecond);
        if (!isShown()) {
            this.y = y;
            setVisibility(true);
        }
    }
}
