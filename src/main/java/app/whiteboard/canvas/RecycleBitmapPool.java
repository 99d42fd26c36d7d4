/*
 * Pool that holds at most one spare bitmap, guarded by the instance lock. obtain hands the spare
 * out only when it covers the requested size, and otherwise allocates a fresh ARGB_4444 bitmap.
 * recycle keeps either the spare or the returned bitmap and frees the other one's pixels.
 */
package app.whiteboard.canvas;

import android.graphics.Bitmap;
import android.util.Log;

/**
 * 复用一个bitmap
 *
 */
public class RecycleBitmapPool implements BitmapPool {

    public BitmapWrapper cachedBitmap = null;

    public RecycleBitmapPool(){
    }



    @Override
    public BitmapWrapper obtain(int w, int h) {
        synchronized (this) {
            BitmapWrapper desired = null;
            if (cachedBitmap != null && cachedBitmap.width >= w && cachedBitmap.height >= h) {
                Log.d("cc_wb", "=====>hit reuse bitmap!!!" + cachedBitmap.toString());
                desired = cachedBitmap;
                // The spare is removed here so it is never handed to two callers.
                cachedBitmap = null;
            }
            if (desired == null) {
                desired = new BitmapWrapper(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444), w, h);
                Log.d("cc_wb_bitmap", "RecycleBitmapPool create bitmap w:" + w + " h:" + h);
            }
            return desired;
        }
    }

    @Override
    public void recycle(BitmapWrapper bitmap) {
        synchronized (this) {
            if (cachedBitmap != null) {
                BitmapWrapper rt = cachedBitmap;
                // The cached bitmap stays only if it is at least as large on both sides. For
                // example, a cached 800x600 and a returned 1024x500 keeps the returned one and
                // frees the cached one.
                if (cachedBitmap.width >= bitmap.width && cachedBitmap.height >= bitmap.height) {
                    rt = bitmap;
                    bitmap = cachedBitmap;
                }
                cachedBitmap = bitmap;
                //废弃未保留的bitmap
                recycleBitmap(rt);
            } else {
                cachedBitmap = bitmap;
            }
        }
    }

    public void clearPool() {
        synchronized (this) {
            recycleBitmap(cachedBitmap);
            cachedBitmap = null;
        }
    }

    public final void recycleBitmap(BitmapWrapper bitmap) {
        if (bitmap != null) {
            if (bitmap.bitmap != null && !bitmap.bitmap.isRecycled()) {
                bitmap.bitmap.recycle();
                Log.d("cc_wb_bitmap", "RecycleBitmapPool bitmap recycle!!!" + bitmap.toString());
            }
            // The reference is dropped even when the bitmap was already recycled.
            bitmap.bitmap = null;
        }
    }

}
