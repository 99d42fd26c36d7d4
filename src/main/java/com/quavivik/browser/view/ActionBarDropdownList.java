/*
 * Fills a wrap-content popup list with navigator items, reusing a TextView row when one is offered
 * and showing each item's title.
 */
package com.quavivik.browser.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.js.model.NavigatorInfo;

/**
 * The action bar's "more" menu: one line of text for each action the page set.
 */
public class ActionBarDropdownList extends PopupList<NavigatorInfo> {

    public ActionBarDropdownList(Context context) {
        super(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public View getItemView(int position, NavigatorInfo item, View convertView, ViewGroup parent) {
        TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
        // 12 density-independent pixels on each side, as whole pixels. At density 2.625 that is
        // 31.5, and the cast cuts it to 31.
        int padding = (int) (12 * getContext().getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setText(item.getTitle());
        return textView;
    }
}
