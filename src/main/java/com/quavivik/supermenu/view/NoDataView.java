/*
 * Popup for a word with no meaning: the shared content layout with the pager hidden and a fixed
 * message shown in its place.
 */
package com.quavivik.supermenu.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavivik.supermenu.R;

/**
 * The word window when the dictionary has no meaning for the word.
 */
public class NoDataView extends AbsContentView<String> {

    @Override
    public PopupWindow createFloatWindow(Context context, PopupWindow popupWindow) {
        if (popupWindow != null) {
            return popupWindow;
        }
        View content = View.inflate(context, R.layout.sword_popup_content, null);
        // DescriptionView hides the message area of the same layout instead.
        content.findViewById(R.id.sword_popup_pager).setVisibility(View.GONE);
        return new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Whatever text is passed in, the fixed no-data string is what is shown.
     */
    @Override
    public void setContentData(String error) {
        ((TextView) popupWindow.getContentView().findViewById(R.id.sword_popup_message)).setText(R.string.sword_no_data);
    }
}
