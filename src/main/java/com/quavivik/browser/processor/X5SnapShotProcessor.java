/*
 * Captures screenshots for a JS call and saves them as JPEG files on external storage. process
 * requires data, an X5HJWebView and an Activity context, then runs test1, drawing the window's
 * decor view, and test2, drawing the web view's captured Picture via captureWebView. Each passes
 * its bitmap to saveBitmap under a fixed numeric name, shows a toast and recycles the bitmap in
 * finally.
 */
package com.quavivik.browser.processor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.quavivik.browser.view.X5HJWebView;
import com.quavivik.js.BaseJSModelData;

import app.core.common.utils.LogUtils;
import app.bridge.JsCallListener;
import app.js.bridge.handler.JsModelHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

/**
 * X5 WebView截屏
 */
public class X5SnapShotProcessor implements JsModelHandler {
    private Random random = new Random(100);

    /**
     * 使用默认的WebView方法进行截屏
     */
    public static Bitmap captureWebView(X5HJWebView webView) {
        // The Picture's dimensions set the bitmap size at 4 bytes per pixel, so a 1080 x 5000
        // capture needs 21,600,000 bytes.
        Picture snapShot = webView.capturePicture();
        int width = snapShot.getWidth();
        int height = snapShot.getHeight();
        // Zero width or height yields null, since createBitmap rejects non-positive sizes.
        if (width > 0 && height > 0) {
            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas cas = new Canvas(bmp);
            snapShot.draw(cas);
            return bmp;
        }
        return null;
    }
    /**
     * 截屏1
     */
    public static void test1(Activity activity) {

        View decorView = activity.getWindow().getDecorView();
        // createBitmap throws on a zero-size decor view that is not yet laid out, and this call
        // sits outside the try block.
        Bitmap bmp = Bitmap.createBitmap(decorView.getWidth(), decorView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        decorView.draw(canvas);
        Log.d("DBG test1", "bitmap--" + bmp);
        try {
            saveBitmap(bmp, 1111);
            Toast.makeText(activity, "截屏成功", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Log.e("DBG test1", e.getMessage());
        } finally {
            if (bmp != null) {
                bmp.recycle();
            }
        }
    }

    /**
     * 截屏二
     */
    public static void test2(Activity activity, X5HJWebView webView) {
        Bitmap bmp = captureWebView(webView);
        try {
            // On mounted storage, a null capture makes compress throw NullPointerException, which
            // the catch below logs, and no toast is shown.
            saveBitmap(bmp, 44444);
            Toast.makeText(activity, "截屏成功", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Log.e("DBG test2", e.getMessage());
        } finally {
            if (bmp != null) {
                bmp.recycle();
            }
        }
    }

    public static void saveBitmap(Bitmap bmp, int fileName) {
        // Writes only when storage is MEDIA_MOUNTED; the int becomes the file name, so 1111 writes
        // /sdcard/dskqxt/pic/1111.jpg, replacing any earlier file.
        String state = Environment.getExternalStorageState();
        File file;
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            try {
                file = new File("/sdcard/dskqxt/pic/" + fileName + ".jpg");
                if (!file.exists()) {
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                }
                FileOutputStream stream = new FileOutputStream(file);
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                stream.flush();
                stream.close();
            } catch (IOException e) {
                // IOException is logged and swallowed, so callers still show their success toast.
                e.printStackTrace();
                Log.d("xxx", "saveBitmap: 2return");
                return;
            }
            Log.d("xxx", "saveBitmap: " + file.getAbsolutePath());
        } else {
            Log.d("xxx", "saveBitmap: 1return");
        }
    }

    @Override
    public <D extends BaseJSModelData> void process(Context context, D data, String callAppName, JsCallListener webView) {
        if (data == null) {
            return;
        }
        LogUtils.print("DBG X5SnapShotProcessor");
        // Any other bridge listener, or a non-Activity context below, ends the call without a
        // capture.
        if (!(webView instanceof X5HJWebView)) {
            return;
        }
        X5HJWebView x5HJWebView = (X5HJWebView) webView;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            test1(activity);
            test2(activity, x5HJWebView);
        }
    }
}
