/*
 * Renders a view hierarchy into a Bitmap and can save it as a JPEG. captureView allocates a bitmap
 * of the root's size and has drawViewToBitmap draw the view normally. drawViewTree then walks the
 * tree and composites the pixels of TextureView and GLSurfaceView children, which it fetches
 * separately through getBitmap and glReadPixels. saveScreenshot first makes the given views
 * invisible, then captures and writes the file inside a BackgroundTask. It restores the recorded
 * visibilities in onSuccess or onFailure.
 */
package app.ocs.playback;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

import app.player.task.BackgroundTask;

public class ViewSnapshot {

        public static void restoreVisibilities(View[] views, int[] originalStates) {
            setVisibilities(views, originalStates);
        }

        /**
         * states is indexed like views and must be at least as long; null views are skipped.
         */
        public static void setVisibilities(View[] views, int[] states) {
            if (views == null) {
                return;
            }

            for (int i = 0; i < views.length; ++i) {
                if (views[i] != null) {
                    views[i].setVisibility(states[i]);
                }
            }
        }


        /**
         * Copies the GL surface's current frame onto canvas at the view's location in the window;
         * a view without a window token is skipped. The read runs on the GL thread through
         * queueEvent while the caller blocks on the latch. For that reason, calling this from that
         * GL thread itself would make it wait on its own queued work.
         */
        public static void drawGlSurface(GLSurfaceView surfaceView, Canvas canvas) {

            if (surfaceView.getWindowToken() == null) {
                return;
            }

            int[] location = new int[2];
            surfaceView.getLocationInWindow(location);

            final int w = surfaceView.getWidth();
            final int h = surfaceView.getHeight();
            final int[] bitmapBuffer = new int[w * (h + 0)];
            final IntBuffer intBuffer = IntBuffer.wrap(bitmapBuffer);
            ((Buffer) intBuffer).position(0);


            final CountDownLatch latch = new CountDownLatch(1);
            surfaceView.queueEvent(new Runnable() {

                @Override
                public void run() {
                    EGL10 egl = (EGL10) EGLContext.getEGL();
                    egl.eglWaitGL();
                    // eglWaitGL and glFinish block until pending GL work is done. The thread then
                    // sleeps 200 ms before glReadPixels fills bitmapBuffer through intBuffer.
                    GL10 gl = (GL10) egl.eglGetCurrentContext().getGL();
                    gl.glFinish();
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {

                        e.printStackTrace();
                    }
                    gl.glReadPixels(0, 0, w, h + 0, GL10.GL_RGBA,
                            GL10.GL_UNSIGNED_BYTE, intBuffer);
                    latch.countDown();
                }
            });

            try {
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            //交换红蓝通道，并上下翻转行
            int[] colors = new int[w * h];
            // GL rows run bottom to top, so row i lands on row h-1-i. On a little-endian device,
            // RGBA bytes read into ints come out as 0xAABBGGRR, so each pixel swaps its low and
            // third bytes. Example: R=0x11, G=0x22, B=0x33, A=0xFF read as 0xFF332211 and become
            // 0xFF112233 for ARGB_8888; with h=4, GL row 0 becomes bitmap row 3.
            for (int i = 0, k = 0; i < h; i++, k++) {
                for (int j = 0; j < w; j++) {
                    int pix = bitmapBuffer[i * w + j];
                    int pb = (pix >> 16) & 0xff;
                    int pr = (pix << 16) & 0xff0000;
                    int pix1 = (pix & 0xff00ff00) | pr | pb;
                    colors[((h - k - 1) * w + j)] = pix1;

                }

            }


            Bitmap bitmap = Bitmap.createBitmap(colors, w,
                    h, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint();

            // DST_ATOP keeps existing canvas pixels on top and lets GL pixels show where the
            // canvas is transparent. The result takes the bitmap's alpha.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
            canvas.drawBitmap(bitmap, location[0], location[1], paint);
            bitmap.recycle();

        }

        /**
         * Draws the view through its own draw, offset by its left and top. drawViewTree then
         * overlays TextureView and GLSurfaceView content on the same canvas.
         */
        public static void drawViewToBitmap(View view, Bitmap bmp) {

            Canvas canvas = new Canvas(bmp);

            canvas.translate(view.getLeft(), view.getTop());

            view.postInvalidate();
            view.draw(canvas);

            drawViewTree(view, canvas);
        }

        public static void drawTextureView(TextureView textureView, Canvas canvas) {
            int[] location = new int[2];
            textureView.getLocationInWindow(location);
            // getBitmap returns null when the surface texture is not available, and in that case
            // nothing is drawn.
            Bitmap bitmap = textureView.getBitmap();

            if (bitmap != null) {
                Paint paint = new Paint();

                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
                canvas.drawBitmap(bitmap, (float) location[0], (float) location[1],
                        paint);
                bitmap.recycle();

            }

        }

        /**
         * Walks the tree depth first, draws the special children and returns the visited views.
         * The parent is added again before each child's subtree, so a group G with leaf children A
         * and B yields [G, A, G, B]. A view that is not a group returns just itself.
         */
        public static ArrayList<View> drawViewTree(View view, Canvas canvas) {
            ArrayList<View> viewList = new ArrayList<View>();
            if (!(view instanceof ViewGroup)) {

                viewList.add(view);
                return viewList;

            }

            ViewGroup viewgroup = (ViewGroup) view;
            for (int index = 0; index < viewgroup.getChildCount(); index++) {
                View child = viewgroup.getChildAt(index);

                ArrayList<View> list = new ArrayList<View>();
                list.add(viewgroup);
                list.addAll(drawViewTree(child, canvas));

                // TextureView was added in API 14, so the instanceof test runs only from that
                // level on.
                if (Build.VERSION.SDK_INT >= 14 && child instanceof TextureView)
                    drawTextureView((TextureView) child, canvas);

                if (child instanceof GLSurfaceView) {
                    drawGlSurface((GLSurfaceView) child, canvas);
                }


                viewList.addAll(list);

            }

            return viewList;
        }


        /**
         * Returns null instead of throwing when the root has zero width or height, for example
         * before layout, because Bitmap.createBitmap rejects such sizes.
         */
        public static Bitmap captureView(View rootView) {
            if (null == rootView) {
                throw new IllegalArgumentException(
                        "Parameter rootView cannot be null.");
            }

            Bitmap bmp = null;
            try {
                bmp = Bitmap.createBitmap(rootView.getWidth(),
                        rootView.getHeight(), Bitmap.Config.ARGB_8888);
            } catch (IllegalArgumentException e) {
                return null;
            }


            drawViewToBitmap(rootView, bmp);

            return bmp;
        }

        /**
         * Stores each view's visibility at its own index for restoreVisibilities, then sets
         * INVISIBLE, which hides the view but keeps its layout space. Slots for null views stay 0
         * and are skipped on restore, because the view is null there too.
         */
        public static int[] hideViews(View[] views) {
            if (views == null) {
                return new int[0];
            }

            int[] visibilities = new int[views.length];
            for (int i = 0; i < views.length; ++i) {
                if (views[i] != null) {
                    visibilities[i] = views[i].getVisibility();
                    views[i].postInvalidate();
                    views[i].setVisibility(View.INVISIBLE);
                }
            }

            return visibilities;
        }

        /**
         * Hides ignoreViews at once on the calling thread so they are left out of the capture. An
         * existing file at filePath is overwritten. The image is JPEG at quality 50, so
         * transparency is not kept.
         */
        public static void saveScreenshot(final View rootView, final View[] ignoreViews, final String filePath) {
            final int[] visibilities = hideViews(ignoreViews);
            new BackgroundTask() {
                @Override
                public Object doInBackground() {
                    Bitmap bm = captureView(rootView);
                    File file = new File(filePath);
                    FileOutputStream fos = null;
                    try {

                        file.createNewFile();
                        fos = new FileOutputStream(file);
                        bm.compress(Bitmap.CompressFormat.JPEG, 50, fos);
                        fos.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    return null;
                }

                @Override
                public void onFailure(int status, String message) {
                    super.onFailure(status, message);
                    restoreVisibilities(ignoreViews, visibilities);
                }

                @Override
                public void onSuccess(Object o) {
                    super.onSuccess(o);
                    restoreVisibilities(ignoreViews, visibilities);
                }
            }.execute();

        }

}
