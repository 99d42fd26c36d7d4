/*
 * Stand-in for DanmakuFlameMaster's IDisplayer (the library is not served): the size and density
 * of the surface that danmaku are laid out on.
 */
package master.flame.danmaku.danmaku.model;

public interface IDisplayer {

    int getWidth();

    int getHeight();

    float getDensity();

    /** Sets the danmaku's paint width and height from its text. */
    void measure(BaseDanmaku danmaku, boolean fromWorkThread);
}
