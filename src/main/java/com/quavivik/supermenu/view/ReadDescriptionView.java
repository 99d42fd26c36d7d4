/*
 * Read-word meaning popup: a title holding the selected text above a pager of meanings built from
 * a lookup result.
 */
package com.quavivik.supermenu.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.quavivik.supermenu.R;
import com.quavivik.supermenu.client.TranslateInfo;
import com.quavivik.supermenu.controller.ReadSplitPagerAdapter;

/**
 * The word window of the read-word mode: the selected text and its meanings.
 */
public class ReadDescriptionView extends AbsFloatWindow {

    @Override
    public PopupWindow createFloatWindow(Context context, PopupWindow popupWindow) {
        // Returns a popup it is given unchanged, so the layout is inflated only once per window.
        if (popupWindow != null) {
            return popupWindow;
        }
        return new PopupWindow(View.inflate(context, R.layout.sword_popup_read, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setContentData(TranslateInfo info) {
        ViewPager pager = (ViewPager) popupWindow.getContentView().findViewById(R.id.sword_read_pager);
        // Each call installs a fresh ReadSplitPagerAdapter, discarding the pages of the previous
        // word.
        pager.setAdapter(new ReadSplitPagerAdapter(getContext(), info.getData()));
    }

    /**
     * The title and the pages are set separately, so callers set both for each word.
     */
    public void setTitleText(String title) {
        ((TextView) popupWindow.getContentView().findViewById(R.id.sword_read_title)).setText(title);
    }
}
