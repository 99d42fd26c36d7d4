/*
 * Inflates a log-viewer panel and fills its list with LogEvent entries delivered through the
 * JsBridgeManager debug callback. One ArrayList is shared by the panel and its DebugPanelAdapter:
 * each incoming event is appended, the adapter gets the list again and is notified, and the list
 * scrolls to the newest row. The close button hides the panel with GONE, and the clear button
 * empties the list and refreshes the adapter.
 */
package com.quavivik.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.quavivik.browser.debug.DebugPanelAdapter;
import com.quavivik.browser.util.WebBrowserDoraemonUtils;
import com.quavivik.commbrowser.R;

import app.bridge.JsBridgeManager;
import app.js.bridge.session.LogEvent;

import java.util.ArrayList;

public class HJWebViewDebugPanel extends LinearLayout {

    private View mLogContainerView;
    private ListView mLogListView;
    private DebugPanelAdapter debugPanelAdapter;
    /**
     * Same list instance is handed to the adapter and passed back on every update, so adds and
     * clears here change what the adapter shows.
     */
    private ArrayList<LogEvent> mHJWebViewLogs = new ArrayList<>();

    public HJWebViewDebugPanel(Context context) {
        this(context, null);
    }

    public HJWebViewDebugPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HJWebViewDebugPanel(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // With attachToRoot true, inflate returns the root, so view is this panel and the lookups
        // search the inflated children.
        View view = inflater.inflate(R.layout.web_browser_debug_panel, this, true);
        mLogContainerView = view.findViewById(R.id.hj_web_browser_log_container);
        mLogListView = (ListView) view.findViewById(R.id.log_list_view);
        View debugPanelCloseImageView = view.findViewById(R.id.debug_panel_close_image_view);
        View debugPanelClearImageView = view.findViewById(R.id.debug_panel_clear_image_view);
        debugPanelAdapter = new DebugPanelAdapter(context, mHJWebViewLogs);
        mLogListView.setAdapter(debugPanelAdapter);

        JsBridgeManager.getInstance().setDebugCallback(new JsBridgeManager.DebugInfoListener() {
            @Override
            public void sendDebugInfo(LogEvent logEvent) {
                mHJWebViewLogs.add(logEvent);
                debugPanelAdapter.setData(mHJWebViewLogs);
                debugPanelAdapter.notifyDataSetChanged();
                // The event was just added, so size is at least 1 and the index is never negative;
                // with 5 logs it scrolls to position 4.
                mLogListView.smoothScrollToPosition(mHJWebViewLogs.size() - 1);
            }
        });

        WebBrowserDoraemonUtils.setOnDoraemonStateListener();

        // close panel
        debugPanelCloseImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // GONE removes the panel from layout instead of only hiding it; the logs stay in
                // the list.
                HJWebViewDebugPanel.this.setVisibility(View.GONE);
            }
        });
        // clear logs
        debugPanelClearImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing in place keeps the shared list instance, so later callback adds still
                // reach the adapter.
                mHJWebViewLogs.clear();
                debugPanelAdapter.setData(mHJWebViewLogs);
                debugPanelAdapter.notifyDataSetChanged();
            }
        });
    }
}
