/*
 * Stand-in for DanmakuFlameMaster's DanmakuTimer (the library is not served): the play position in
 * milliseconds that every danmaku is laid out against.
 */
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {

    public long currMillisecond;

    /**
     * The library's update also returns the time step; this returns nothing.
     */
    public void update(long millisecond) {
        currMillisecond = millisecond;
    }
}
