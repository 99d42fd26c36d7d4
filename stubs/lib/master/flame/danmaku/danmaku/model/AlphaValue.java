/*
 * Stand-in for DanmakuFlameMaster's AlphaValue (the library is not served).
 */
package master.flame.danmaku.danmaku.model;

public class AlphaValue {

    public static final int MAX = 255;
}
