/*
 * Produces bitmaps for screenshots: extractFrame pulls a still from a video file, captureView
 * renders a view through its drawing cache, and overlayChildren paints the current frames of video
 * child views behind such a capture. releaseBitmap ends the cycle by handing a finished bitmap to
 * the consumer field when one is set, or recycling it otherwise.
 */
package app.evaluation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.MediaMetadataRetriever;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import ocs.player.element.VideoElementView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

// 处理截图的类
public class BitmapCapture {

    public interface BitmapConsumer {
        void accept(Bitmap bitmap);
    }

    /**
     * One-shot receiver for the next bitmap passed to releaseBitmap; it is cleared after that
     * single use, so a caller must set it again before each capture it wants to receive.
     */
    public static BitmapConsumer consumer;

    /**
     * Extracts the frame closest to the given time from a video file.
     *
     * @param timeUs    : means by ms
     */
    public static Bitmap extractFrame(String videoPath, long offset, long timeUs, int width, int height) {
        // Stays null when opening, reading or decoding fails, because those exceptions are only
        // printed.
        Bitmap bmp = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        File file = new File(videoPath);
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            // A positive offset makes the retriever start reading at that byte position of the
            // file; zero or a negative value reads the file from its start.
            if (offset > 0) {
                retriever.setDataSource(inputStream.getFD(), offset, file.length());
            } else {
                retriever.setDataSource(inputStream.getFD());
            }
            // The argument is in milliseconds and getFrameAtTime takes microseconds, so 1500
            // becomes 1500000; OPTION_CLOSEST_SYNC returns the sync frame nearest that time, not
            // necessarily the exact frame.
            long currentTimeUs = timeUs * 1000;
            Log.e("", "currentPostion:" + currentTimeUs);
            bmp = retriever.getFrameAtTime(currentTimeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (IllegalArgumentException | IOException ex) {
            ex.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Release runs even when setDataSource failed, so the retriever's native resources are
            // always freed.
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.e("", "bmp:" + bmp);
        return bmp;
    }

    public static Bitmap captureView(View view, int width, int height) {
        // Non-positive sizes return null before anything is allocated or drawn.
        if (width <= 0 || height <= 0) {
            return null;
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        try {
            view.invalidate();
            // Turning the cache off and on again discards any earlier cache, so buildDrawingCache
            // renders the view as it is now.
            view.setDrawingCacheEnabled(false);
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            bitmap = view.getDrawingCache();
            // A bitmap is built from the cache contents before the cache is destroyed. If
            // getDrawingCache returned null, this call throws and the method returns null; an
            // exception before this point returns the blank bitmap allocated above.
            bitmap = Bitmap.createBitmap(bitmap);
            view.destroyDrawingCache();
            view.setDrawingCacheEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    public static Bitmap overlayChildren(ViewGroup container, Bitmap parent) {
        if (parent == null) {
            return null;
        }

        Paint paint = new Paint();
        // The canvas draws straight into parent, so parent must be mutable; it is changed in place
        // and returned.
        Canvas canvas = new Canvas(parent);
        // DST_OVER keeps the pixels already in parent on top, so a video frame only shows where
        // the capture is transparent or translucent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));

        int childCount = container.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = container.getChildAt(i);

            if (child instanceof VideoElementView) {
                Bitmap childBitmap = ((VideoElementView) child).getCurBmp();

                if (childBitmap != null) {
                    // Child left and top are relative to the container, so frames line up only
                    // when parent was captured from this container at its own origin.
                    canvas.drawBitmap(childBitmap, child.getLeft(), child.getTop(), paint);
                }
            }
        }

        return parent;
    }

    public static void releaseBitmap(Bitmap bitmap) {
        // With a consumer set, the bitmap goes to it and is not recycled; otherwise a non-null
        // bitmap is recycled and must not be used afterwards.
        if (consumer != null) {
            consumer.accept(bitmap);
            consumer = null;
        } else if (bitmap != null) {
            bitmap.recycle();
        }
    }
}
