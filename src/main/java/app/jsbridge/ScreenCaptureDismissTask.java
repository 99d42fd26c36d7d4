/*
 * Second step of a page capture, run 300 ms after ScreenCaptureTask stretched the web view. It
 * snapshots the page to Base64 and restores the view to MATCH_PARENT height. It then sends the
 * image to the task's JS callback through handler type 4 and dismisses the loading fragment.
 */
package app.jsbridge;

import android.view.ViewGroup;

import com.dorvoto.xyjpclass.js.ImageData;
import com.dorvoto.xyjpclass.js.JsBean;
import com.dorvoto.xyjpclass.player.mode.HintFragment;

import app.browser.ImageUtils;

public class ScreenCaptureDismissTask implements Runnable {
    public final ScreenCaptureTask task;
    public final HintFragment fragment;

    public ScreenCaptureDismissTask(ScreenCaptureTask task, HintFragment fragment) {
        this.task = task;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        String base64 = ImageUtils.captureWebViewToBase64(task.bridge. mOrginX5HJWebView.getWebView());
        ImageData imageData = new ImageData(base64);
        ViewGroup.LayoutParams params = task.bridge. mOrginX5HJWebView.getLayoutParams();
        // Undoes the full-content height ScreenCaptureTask set, but only after the snapshot is
        // taken.
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        task.bridge. mOrginX5HJWebView.setLayoutParams(params);
        task.bridge. runJSEvent("", task.callback, new JsBean(imageData), task.bridge.new JsResultCallback(4));
        if (fragment != null) {
            fragment.dismissNow();
        }
    }
}
