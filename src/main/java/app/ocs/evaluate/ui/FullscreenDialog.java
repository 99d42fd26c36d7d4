/*
 * A Dialog that stretches its window to fill the screen each time it is shown, whatever size its
 * theme gave it.
 */
package app.ocs.evaluate.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A dialog over the whole screen, for content shown big, such as a video element.
 */
public class FullscreenDialog extends Dialog {

    public FullscreenDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window != null) {
            // Set after super.show(), so this size replaces the layout the window received when it
            // was shown.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
