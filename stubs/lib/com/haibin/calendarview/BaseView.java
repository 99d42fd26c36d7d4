/*
 * Stand-in for haibin CalendarView's BaseView (the library is not served): a view that draws one
 * page of days in cells of mItemWidth by mItemHeight.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseView extends View {

    /**
     * Starts as a fresh delegate here, where the library's BaseView has none until setup() gives
     * it one.
     */
    protected CalendarViewDelegate mDelegate = new CalendarViewDelegate();

    protected List<Calendar> mItems = new ArrayList<>();

    protected int mItemHeight;

    protected int mItemWidth;

    protected int mCurrentItem = -1;

    public BaseView(Context context) {
        super(context);
    }
}
