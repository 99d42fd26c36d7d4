/*
 * A ViewPager whose touch handling swallows IllegalArgumentException: such an event is reported as
 * neither handled nor intercepted.
 */
package com.quavivik.imageselector.zoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The zoom viewer's pager. A pinch that ends on a page being swiped can give ViewPager a pointer
 * index it no longer has; such touch events are dropped instead of crashing.
 */
public class ViewPagerFixed extends ViewPager
{
    public ViewPagerFixed(Context context)
    {
        super(context);
    }

    public ViewPagerFixed(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        try
        {
            return super.onTouchEvent(ev);
        }
        catch (IllegalArgumentException e)
        {
            // Returning false reports the failed event as unhandled instead of letting the
            // exception escape.
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        try
        {
            return super.onInterceptTouchEvent(ev);
        }
        catch (IllegalArgumentException e)
        {
            // Not intercepting leaves the event to the child page, such as a zooming PhotoView.
            return false;
        }
    }
}
