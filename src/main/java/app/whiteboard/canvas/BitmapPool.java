/*
 * Hands out bitmaps for a requested width and height and takes them back for reuse.
 */
package app.whiteboard.canvas;

/**
 * bitmap 管理对象
 *
 */
public interface BitmapPool {

    BitmapWrapper obtain(int w, int h);

    void recycle(BitmapWrapper bitmap);
}
