/*
 * Meaning popup that reuses the shared content layout, hides its message area and fills its
 * ViewPager from a lookup result. createFloatWindow returns a popup it is given unchanged, so the
 * layout is inflated only once per window.
 */
package com.quavivik.supermenu.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.viewpager.widget.ViewPager;

import com.quavivik.supermenu.R;
import com.quavivik.supermenu.client.TranslateInfo;
import com.quavivik.supermenu.controller.SplitPagerAdapter;

/**
 * The word window with the word's meanings, one page per dictionary entry.
 */
public class DescriptionView extends AbsContentView<TranslateInfo> {

    @Override
    public PopupWindow createFloatWindow(Context context, PopupWindow popupWindow) {
        if (popupWindow != null) {
            return popupWindow;
        }
        View content = View.inflate(context, R.layout.sword_popup_content, null);
        // NoDataView uses the same layout but hides the pager instead, so each popup shows only
        // one of the two parts.
        content.findViewById(R.id.sword_popup_message).setVisibility(View.GONE);
        return new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void setContentData(TranslateInfo info) {
        // Reads the inherited popupWindow, so the popup must already exist when this is called.
        ViewPager pager = (ViewPager) popupWindow.getContentView().findViewById(R.id.sword_popup_pager);
        // Each call installs a new adapter, which replaces the pages of the previous word.
        pager.setAdapter(new SplitPagerAdapter(getContext(), info.getData()));
    }

    public ViewPager getPager() {
        // Looks the pager up again on every call instead of caching it.
        return (ViewPager) popupWindow.getContentView().findViewById(R.id.sword_popup_pager);
    }
}
