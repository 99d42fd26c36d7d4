package com.quavivik.ocs.playv5.ui.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The player's pager: androidx's ViewPager with two hooks. I(target) decides which page a move
 * may go to (a page can hold the user back); i(...) decides whether a child can scroll.
 */
public class ViewPager extends androidx.viewpager.widget.ViewPager {

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The page a move to targetIndex may go to. */
    public int I(int targetIndex) {
        return targetIndex;
    }

    public boolean i(View v, boolean checkV, int dx, int x, int y) {
        return super.canScroll(v, checkV, dx, x, y);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        return i(v, checkV, dx, x, y);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(I(item));
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(I(item), smoothScroll);
    }
}
