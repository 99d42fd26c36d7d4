/*
 * A panel whose content goes into an inflated DoubleScrollView, with a separate space view that
 * carries the border drawable. initViews must run before the other methods, because they all use
 * the two views it finds; the constructor calls it. interceptsTouch decides whether a touch
 * belongs to the panel by testing raw screen coordinates against the panel's bounds, and only
 * while the panel is visible and can scroll.
 */
package com.quavivik.ocs.playv5.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.DynamicPanelElementInfo;
import com.quavivik.ocs.player.djinni.ElementShapeLineType;

import app.evaluation.TextTimeUtils;
import app.player.ui.drawable.ElementShapeDrawable;

public class OCSDynamicPanel extends FrameLayout {
    public DoubleScrollView scrollView;
    public View spaceView;

    public OCSDynamicPanel(@NonNull Context context) {
        super(context);
        initViews();
    }

    public void addContent(View child, ViewGroup.LayoutParams layoutParams) {
        // Children go into the scroll view, not into this FrameLayout.
        scrollView.addView(child, layoutParams);
    }

    public void flashScrollbars() {
        scrollView.awakenScrollBars();
    }

    public final void initViews() {
        View self = LayoutInflater.from(getContext()).inflate(R.layout.ocs_player_view_dynamic_panel, this);
        scrollView = self.findViewById(R.id.dsv_dynamic);
        // The default white background stays until setColor receives a non-blank colour.
        scrollView.setBackgroundColor(Color.parseColor("#ffffff"));
        scrollView.setScrollbarFadingEnabled(true);
        spaceView = self.findViewById(R.id.view_space);

        // Returning false consumes nothing, so touches on the space view continue through normal
        // dispatch.
        spaceView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    public boolean isScrollable(){
        return scrollView.canScroll();
    }

    /**
     * A visible panel that can scroll keeps a touch that lands on it, so the pager does not turn
     * the page.
     */
    public boolean interceptsTouch(MotionEvent event) {
        // Example: a panel at screen position (100, 200) sized 300 by 400 claims x from 100 up to
        // but not including 400, and y from 200 up to but not including 600.
        if (getVisibility() != VISIBLE || !isScrollable()) {
            return false;
        }
        int[] location = new int[2];
        getLocationOnScreen(location);
        float x = event.getRawX();
        float y = event.getRawY();
        return x >= location[0] && x < location[0] + getWidth() && y >= location[1] && y < location[1] + getHeight();
    }

    public void setBorderStyle(DynamicPanelElementInfo panelInfo) {
        String borderColor = panelInfo.getBorderColor();
        // The border width is truncated to whole pixels.
        int width = (int) panelInfo.getBorderWidth();
        ElementShapeLineType borderStyle = panelInfo.getBorderStyle();

        // An empty colour leaves the space view's current background in place; a non-empty one
        // must be a format accepted by Color.parseColor, which throws otherwise.
        if (!TextUtils.isEmpty(borderColor)) {
            int color = Color.parseColor(borderColor);
            ElementShapeDrawable bd = new ElementShapeDrawable(width, color, borderStyle);
            spaceView.setBackgroundDrawable(bd);
        }
    }

    public void setColor(String bgColor) {
        // A blank value is ignored, so the previous background colour stays.
        if (TextTimeUtils.isBlank(bgColor)) {
            return;
        }
        scrollView.setBackgroundColor(Color.parseColor(bgColor));
    }

    @Override
    public void setHorizontalScrollBarEnabled(boolean horizontalScrollBarEnabled) {
        // The setting is forwarded to the inner scroll view, which holds the content, as well as
        // applied to the panel itself.
        scrollView.setHorizontalScrollBarEnabled(horizontalScrollBarEnabled);
        super.setHorizontalScrollBarEnabled(horizontalScrollBarEnabled);
    }

    @Override
    public void setVerticalScrollBarEnabled(boolean verticalScrollBarEnabled) {
        scrollView.setVerticalScrollBarEnabled(verticalScrollBarEnabled);
        super.setVerticalScrollBarEnabled(verticalScrollBarEnabled);
    }

}
