/*
 * Shows a web page in a dialog with an exit icon laid over it, and connects the page to the
 * caller's FeedbackCallback. The constructor builds the views and exposes a FeedbackJsBridge to
 * the page, and only then loads the url. The setters style and size the dialog afterwards. The
 * exit icon does not dismiss the dialog itself; it asks the callback to close.
 */
package app.ocs.evaluate.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quavivik.browser.view.X5HJWebView;

import app.feedback.web.FeedbackJsBridge;

/**
 * A dialog that shows a feedback or satisfaction page. The page talks to the player through its
 * JS object (FeedbackJsBridge, "HJApp"): it is done, it sends a message, it asks to close.
 */
public class FeedbackDialog extends Dialog {

    public interface FeedbackCallback {
        void onDismiss();

        void onMessage(String message);

        void close();
    }

    public final FrameLayout root;
    public final X5HJWebView webView;
    public final ImageView exitButton;

    public FeedbackDialog(Context context, String url, final FeedbackCallback callback) {
        super(context);
        // The title feature has to be requested before setContentView below, because the framework
        // rejects feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        root = new FrameLayout(context);
        webView = new X5HJWebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        // The bridge gets the same callback as the exit icon, so the page and the icon both report
        // through one object.
        webView.addJavascriptInterface(new FeedbackJsBridge(webView, callback), "HJApp");
        root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        exitButton = new ImageView(context);
        exitButton.setContentDescription(context.getString(com.quavivik.ocs.player.R.string.ocs_control_exit));
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.close();
            }
        });
        // Added after the web view, so it is drawn above the page, in the frame's top-start
        // corner, since no gravity is given.
        root.addView(exitButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        webView.loadUrl(url);
    }

    public void setRootBackground(int color) {
        root.setBackgroundColor(color);
    }

    public void setExitIcon(int drawableRes) {
        exitButton.setImageResource(drawableRes);
    }

    /**
     * The dialog's width; -1 fills the screen.
     */
    public void setSize(int width) {
        if (getWindow() != null) {
            // A negative width fills the screen in both directions. Otherwise, for example with
            // setSize(800), the window is 800 pixels wide and as tall as its content.
            getWindow().setLayout(width < 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width,
                    width < 0 ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
