/*
 * RecyclerView whose height is capped by maxHeight: onMeasure lets the superclass measure first,
 * then sets the dimensions again with the width unchanged and the height clamped.
 */
package com.mitalia.classx.framework.view;

import androidx.recyclerview.widget.RecyclerView;

public class MaxHeightRecyclerView extends RecyclerView {
    public int maxHeight;
    public void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        final int widthSize;
        final int heightSize;
        // A negative maxHeight turns the cap off. For example, a measured height of 800 with
        // maxHeight 500 becomes 500.
        if (maxHeight >= 0) {
            widthSize = this.getMeasuredWidth();
            heightSize = Math.min(this.getMeasuredHeight(), maxHeight);
        } else {
            widthSize = this.getMeasuredWidth();
            heightSize = this.getMeasuredHeight();
        }

        this.setMeasuredDimension(widthSize, heightSize);
    }

    protected MaxHeightRecyclerView() {
        super(null);
    }
}
