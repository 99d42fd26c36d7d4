/*
 * Stand-in for DanmakuFlameMaster's Duration (the library is not served): how long a danmaku stays,
 * scaled by a factor.
 */
package master.flame.danmaku.danmaku.model;

public class Duration {

    private final long initialDuration;

    public long value;

    public Duration(long initialDuration) {
        this.initialDuration = initialDuration;
        this.value = initialDuration;
    }

    public void setFactor(float factor) {
        value = (long) (initialDuration * factor);
    }
}
