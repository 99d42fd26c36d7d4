/*
 * Pairs a bitmap with the width and height it was created for; the pool compares these recorded
 * sizes, not the bitmap's own, when deciding on reuse.
 */
package app.whiteboard.canvas;

import android.graphics.Bitmap;

/**
 *  持有 bitmap 及其宽高
 *
 */
public class BitmapWrapper {
    public Bitmap bitmap;
    public int width;
    public int height;

    public BitmapWrapper(Bitmap bitmap, int width, int height) {
        this.bitmap = bitmap;
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return "BitmapWrapper{" +
                "bitmap=" + bitmap +
                ", w=" + width +
                ", h=" + height +
                '}';
    }
}
