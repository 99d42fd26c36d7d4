/*
 * An overlay that shows either a centred spinner or a centred empty-state text over a list, driven
 * entirely by setStatus. The constructor builds both children and stacks them in the same centre.
 * setStatus shows at most one of them and hides the whole overlay on success.
 */
package com.quavivik.imageselector.load;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavivik.imageselector.R;

/**
 * Covers a list while its data loads: a progress spinner while loading, a "no pictures" text
 * when there is nothing, and nothing (gone) once the data is there.
 */
public class DataRequestView extends FrameLayout
{
    private final ProgressBar progressBar;
    private final TextView emptyView;

    public DataRequestView(Context context)
    {
        this(context, null);
    }

    public DataRequestView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        emptyView = new TextView(context);
        emptyView.setText(R.string.image_selector_no_picture);
        addView(emptyView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Starts in the loading state, so the spinner shows until the caller reports a result.
        setStatus(LoadingStatus.STATUS_LOADING);
    }

    public void setStatus(LoadingStatus status)
    {
        // Success hides the whole overlay; loading and no-data both keep it visible and differ
        // only in which child shows.
        setVisibility(status == LoadingStatus.STATUS_SUCCESS ? GONE : VISIBLE);
        progressBar.setVisibility(status == LoadingStatus.STATUS_LOADING ? VISIBLE : GONE);
        emptyView.setVisibility(status == LoadingStatus.STATUS_NO_DATA ? VISIBLE : GONE);
    }
}
