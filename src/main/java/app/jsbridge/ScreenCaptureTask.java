/*
 * First step of a page capture. It measures the web view without limits and sets its height to the
 * measured full height so the whole page is laid out. It shows a loading HintFragment, then
 * schedules ScreenCaptureDismissTask 300 ms later to take the snapshot and undo the height. It
 * holds the bridge and the JS callback id for that second step.
 */
package app.jsbridge;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.dorvoto.xyjpclass.player.mode.HintFragment;
import com.mitalia.player.R;

import app.thread.ThreadUtils;

public class ScreenCaptureTask implements Runnable {
    public final WebJsBridge bridge;
    public final String callback;

    public ScreenCaptureTask(WebJsBridge event, String callback) {
        this.bridge = event;
        this.callback = callback;
    }
    @Override
    public void run() {
        // With no web view set through setmX5HJWebView nothing happens, and the JS callback is
        // never answered.
        if (bridge. mOrginX5HJWebView != null) {
            bridge. mOrginX5HJWebView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int height = bridge. mOrginX5HJWebView.getMeasuredHeight();
            //模拟长图，使整个webView展开
            ViewGroup.LayoutParams params = bridge. mOrginX5HJWebView.getLayoutParams();
            params.height = height;
            bridge. mOrginX5HJWebView.setLayoutParams(params);
            HintFragment fragment = HintFragment.Companion.newInstance(false, bridge. mOrginX5HJWebView.getContext().getString(R.string.capture));
            // The hint is shown only when the view's context is a FragmentActivity.
            if (bridge. mOrginX5HJWebView.getContext() instanceof FragmentActivity) {
                fragment.showNow(((FragmentActivity) bridge. mOrginX5HJWebView.getContext()).getSupportFragmentManager(), "loading");
            }
            // The delay gives the new height time to be laid out before the page is captured.
            ThreadUtils.runDelayed(300, new ScreenCaptureDismissTask(this,fragment));
        }
    }
}
