/*
 * Handles a snapshot call only when it has data, comes from an HJWebView and runs in an Activity;
 * otherwise it returns without answering. It draws the web view at its current size into an ARGB
 * bitmap, saves it, frees the bitmap and shows a long toast.
 */
package com.quavivik.browser.processor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.Toast;

import com.quavivik.browser.view.HJWebView;
import com.quavivik.js.BaseJSModelData;

import app.bridge.JsCallListener;
import app.js.bridge.handler.JsModelHandler;

/**
 * System-WebView twin of X5SnapShotProcessor: saves the window and the web view as JPEGs through
 * X5SnapShotProcessor.saveBitmap.
 */
public class SnapShotProcessor implements JsModelHandler {

    @Override
    public <D extends BaseJSModelData> void process(Context context, D data, String callbackId, JsCallListener listener) {
        if (data == null || !(listener instanceof HJWebView) || !(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        X5SnapShotProcessor.test1(activity);
        HJWebView webView = (HJWebView) listener;
        // A view that is not laid out yet has zero size, and createBitmap throws on a zero width
        // or height.
        if (webView.getWidth() <= 0 || webView.getHeight() <= 0) {
            return;
        }
        Bitmap bmp = Bitmap.createBitmap(webView.getWidth(), webView.getHeight(), Bitmap.Config.ARGB_8888);
        webView.draw(new Canvas(bmp));
        X5SnapShotProcessor.saveBitmap(bmp, 44444);
        bmp.recycle();
        Toast.makeText(activity, "截屏成功", Toast.LENGTH_LONG).show();
    }
}
