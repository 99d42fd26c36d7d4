/*
 * Binds LogEvent entries to rows of the web browser debug panel list, splitting the work between
 * creating a row view and filling it with data. onNewItemView inflates a row and stores its two
 * TextViews in a Holder set as the view's tag. onBindItemView reads that tag back, so it works
 * only on views made by onNewItemView.
 */
package com.quavivik.browser.debug;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.commbrowser.R;

import app.ui.adapter.DropDownListAdapter;
import app.js.bridge.session.LogEvent;

import java.util.List;

/**
 * DebugPanelAdapter: WebBrower Debug Panel Adapter
 */
public class DebugPanelAdapter extends DropDownListAdapter<LogEvent> {

    public class Holder {
        public TextView mTagTextView;
        public TextView mMessageTextView;
    }

    private Context mContext;

    public DebugPanelAdapter(Context context, List<LogEvent> dataList) {
        super(context, dataList);
        mContext = context;
    }

    @Override
    public void onBindItemView(View view, LogEvent data, int position, ViewGroup parent) {
        Holder holder = (Holder) view.getTag();
        // code 0 marks a log coming from the web page
        holder.mTagTextView.setText(data.getCode() == 0 ? "web" : "app");
        // Red background for code 0 (web) and blue for any other code (app), both taken from color
        // resources.
        holder.mTagTextView.setBackgroundColor(data.getCode() == 0 ? mContext.getResources().getColor(R.color.debug_panel_red) : mContext.getResources().getColor(R.color.debug_panel_blue));
        // The message column shows the event's tag.
        holder.mMessageTextView.setText(data.getTag());
    }

    @Override
    public View onNewItemView(LayoutInflater inflator, ViewGroup parent) {
        // Inflated with a null parent, so the layout_* attributes on the row's root are not
        // applied.
        View view = inflator.inflate(R.layout.debug_panel_list_item, null);
        Holder holder = new Holder();
        holder.mTagTextView = view.findViewById(R.id.tag_text_view);
        holder.mMessageTextView = view.findViewById(R.id.textView);
        view.setTag(holder);
        return view;
    }
}
