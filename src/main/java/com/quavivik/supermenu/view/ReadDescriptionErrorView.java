/*
 * Error popup of the read-word mode, showing the word together with a message chosen from a status
 * code.
 */
package com.quavivik.supermenu.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavivik.supermenu.R;

/**
 * The word window when a lookup failed: 4097 no network, 4098 no meaning, 4099 no answer in time.
 */
public class ReadDescriptionErrorView extends AbsFloatWindow {

    @Override
    public PopupWindow createFloatWindow(Context context, PopupWindow popupWindow) {
        if (popupWindow != null) {
            return popupWindow;
        }
        return new PopupWindow(View.inflate(context, R.layout.sword_popup_read_error, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Must be called after the popup exists, as it reads the content of popupWindow.
     */
    public void setErrorWord(String word) {
        ((TextView) popupWindow.getContentView().findViewById(R.id.sword_read_error_word)).setText(word);
    }

    /**
     * 4097 maps to the no-network text and 4099 to the timeout text; every other status, 4098
     * included, shows the no-data text.
     */
    public void setErrorMsgTextStatus(int status) {
        int message = status == 4097 ? R.string.sword_no_network
                : status == 4099 ? R.string.sword_timeout : R.string.sword_no_data;
        ((TextView) popupWindow.getContentView().findViewById(R.id.sword_read_error_msg)).setText(message);
    }
}
