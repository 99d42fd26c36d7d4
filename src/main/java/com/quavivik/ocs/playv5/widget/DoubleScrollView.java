/*
 * Lets the finger pan its first child in both directions, within the child's laid-out size.
 * Touches go to the children until a move passes the touch slop on either axis while the child is
 * larger than the view. From then on onTouchEvent scrolls, clamped to the range from 0 to the
 * child's size minus the view's.
 */
package com.quavivik.ocs.playv5.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds one child that may be larger than itself in both directions, and scrolls it both ways
 * with the finger.
 */
public class DoubleScrollView extends FrameLayout {

    public float lastX;
    public float lastY;
    public final int touchSlop;

    public DoubleScrollView(Context context) {
        this(context, null);
    }

    public DoubleScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public int getMaxScrollX() {
        View child = getChildAt(0);
        // Zero before layout or when the child is not wider than the view; a 1500-wide child in a
        // 1000-wide view gives 500.
        return child == null ? 0 : Math.max(0, child.getWidth() - getWidth());
    }

    public int getMaxScrollY() {
        View child = getChildAt(0);
        return child == null ? 0 : Math.max(0, child.getHeight() - getHeight());
    }

    public boolean canScroll() {
        return getMaxScrollX() > 0 || getMaxScrollY() > 0;
    }

    @Override
    public boolean awakenScrollBars() {
        // Overridden only to make the call public.
        return super.awakenScrollBars();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                lastY = ev.getY();
                // The down is never taken, so a tap still reaches the child; lastX and lastY stay
                // at the down point until onTouchEvent takes over.
                return false;
            case MotionEvent.ACTION_MOVE:
                return canScroll() && (Math.abs(ev.getX() - lastX) > touchSlop || Math.abs(ev.getY() - lastY) > touchSlop);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canScroll()) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                lastY = ev.getY();
                // Taking the down keeps the rest of the gesture here when no child takes it.
                return true;
            case MotionEvent.ACTION_MOVE:
                // The content moves opposite to the finger: a drag 10 px to the left adds 10 to
                // scrollX, so from 495 with a maximum of 500 the result clamps to 500.
                int x = Math.max(0, Math.min(getMaxScrollX(), getScrollX() + Math.round(lastX - ev.getX())));
                int y = Math.max(0, Math.min(getMaxScrollY(), getScrollY() + Math.round(lastY - ev.getY())));
                scrollTo(x, y);
                lastX = ev.getX();
                lastY = ev.getY();
                awakenScrollBars();
                return true;
            default:
                return true;
        }
    }

    @Override
    public int computeHorizontalScrollRange() {
        View child = getChildAt(0);
        // The range is the child's size, so the scroll bars show where scrollX and scrollY lie
        // within it.
        return child == null ? super.computeHorizontalScrollRange() : child.getWidth();
    }

    @Override
    public int computeVerticalScrollRange() {
        View child = getChildAt(0);
        return child == null ? super.computeVerticalScrollRange() : child.getHeight();
    }
}
