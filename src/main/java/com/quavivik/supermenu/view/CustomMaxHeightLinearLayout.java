/*
 * Caps its vertical size at 80% of the height reported by Tools.getHeight, then lets the normal
 * LinearLayout measure run within that cap.
 */
package com.quavivik.supermenu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.quavivik.supermenu.utils.Tools;

/**
 * 该LinearLayout的高度是有限制的，最大占用屏幕高度的80%
 */
public class CustomMaxHeightLinearLayout extends LinearLayout {

    /**
     * Kept for the height lookup in onMeasure.
     */
    private Context mContext;

    public CustomMaxHeightLinearLayout(Context context) {
        super(context);
        this.mContext = context;
    }

    public CustomMaxHeightLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public CustomMaxHeightLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a reported height of 2000 px the cap is 1600: an exact 1800 becomes an exact 1600,
        // while an at-most 1200 stays 1200.
        int maxH = (int) (Tools.getHeight(mContext) * 0.8);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpec = MeasureSpec.getSize(heightMeasureSpec);
        if (heightSpecMode == MeasureSpec.EXACTLY){
            if (heightSpec > maxH){
                heightSpec = maxH;
            }
        }
        // An open spec turns into at-most the cap, so content smaller than the cap keeps its own
        // height.
        if (heightSpecMode == MeasureSpec.UNSPECIFIED){
            heightSpec = maxH;
            heightSpecMode = MeasureSpec.AT_MOST;
        }
        if (heightSpecMode == MeasureSpec.AT_MOST){
            if (heightSpec > maxH){
                heightSpec = maxH;
            }
        }
        // The cap applies in every mode; UNSPECIFIED becomes AT_MOST, so children still pick
        // their size up to the cap.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(heightSpec, heightSpecMode));
    }

}
