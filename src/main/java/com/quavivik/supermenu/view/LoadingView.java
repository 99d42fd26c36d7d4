/*
 * Loading popup built from its own layout and sized to its content.
 */
package com.quavivik.supermenu.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.quavivik.supermenu.R;

/**
 * The window shown while a word is being looked up.
 */
public class LoadingView extends AbsFloatWindow {

    @Override
    public PopupWindow createFloatWindow(Context context, PopupWindow popupWindow) {
        // Returns the popup it is given unchanged, so repeated calls inflate the layout only the
        // first time.
        if (popupWindow != null) {
            return popupWindow;
        }
        return new PopupWindow(View.inflate(context, R.layout.sword_popup_loading, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
