/*
 * Extends a ViewPager so that page swipes are detected here and reported to a SwipeListener
 * instead of the pager dragging pages itself, and so that moving forward is held back while
 * PlayProgress reports the current page as not reachable. onInterceptTouchEvent sees each event in
 * turn: ACTION_DOWN records the start, ACTION_MOVE marks a horizontal drag once it passes the
 * touch slop, and ACTION_UP or ACTION_CANCEL turns a drag that is both long and fast enough into
 * onSwipeNext or onSwipePrevious. Events that land on an interactive element in the current page
 * are left to that element. Both touch methods return false, so this view never claims a touch for
 * itself.
 */
package com.quavivik.ocs.playv5.ui.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.VelocityTrackerCompat;
import androidx.core.view.ViewConfigurationCompat;
import androidx.viewpager.widget.PagerAdapter;

import app.ocs.evaluate.ui.SlideGestureSetting;
import app.ocs.playback.TipHelper;
import e.i.t.j.f.dragdrop.SlideLayerView;
import ocs.player.element.DynamicPanelElementView;
import ocs.player.element.WidgetElementView;
import ocs.progress.PlayProgress;

public class OCSViewPager extends ViewPager
{

    /**
     * Id of the pointer that went down, used to find its index in later events; INVALID_POINTER_ID
     * means no gesture is tracked and makes ACTION_MOVE do nothing.
     */
    public int mActivePointerId = MotionEvent.INVALID_POINTER_ID;
    public int mTouchSlop;
    /**
     * Reference X for drag detection; it starts equal to mDownX and, once a drag begins, is moved
     * to mDownX plus or minus mTouchSlop.
     */
    public float mLastMotionX;
    public float mLastMotionY;
    /**
     * X of the ACTION_DOWN; the swipe distance on release is measured from here, not from
     * mLastMotionX.
     */
    public float mDownX;
    public int mMaxFlingVelocity;
    public int mMinFlingVelocity;
    /**
     * Swipe thresholds set in initConfig: the release must be farther than mMinSwipeDistance
     * pixels from the down point and faster than mMinFlingVelocity pixels per second.
     */
    public int mMinSwipeDistance;
    public boolean mDragging;
    public VelocityTracker mVelocityTracker;

    /**
     * May stay null, in which case a qualifying swipe is dropped.
     */
    public SwipeListener mSwipeListener;

    public OCSViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initConfig(context);
    }

    /**
     * Replaces the target index passed in: moving back or staying put always passes, while moving
     * forward passes only if the current page is reachable; otherwise a tip is shown and the
     * current index is returned. Example: current 3, target 4, not reachable gives 3.
     */
    @Override
    public int I(int targetIndex)
    {
        int currentIndex = getCurrentItem();
        if (targetIndex > currentIndex)
        {
            if (PlayProgress.getInstance().isCurrentReachable())
            {
                return targetIndex;
            }

            TipHelper.showOcsTip(getContext());
            return currentIndex;
        }

        return targetIndex;
    }

    public final void initConfig(Context context)
    {
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        // Paging slop scaled for the screen; a move must exceed it horizontally to count as a
        // drag.
        mTouchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);

        final float density = context.getResources().getDisplayMetrics().density;
        // Distances scale with density, so on a 2.0 density screen a swipe needs more than 50 px
        // and more than 800 px per second; the max velocity caps computeCurrentVelocity on
        // release.
        mMinSwipeDistance = (int) (density * 25);
        mMinFlingVelocity = (int) (density * 400);
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * Returns true if a SlideLayerView directly in the adapter's current page holds a
     * DynamicPanelElementView that intercepts the event or a WidgetElementView whose hit test
     * accepts it. Only that one layer level is searched; the break ends the scan of one layer, and
     * once true the result stays true. A non-null adapter must be an OCSPagerAdapter or the cast
     * throws.
     */
    public boolean isChildHandlingTouch(MotionEvent event)
    {
        boolean childHandlingTouch = false;
        PagerAdapter pagerAdapter = getAdapter();
        if (pagerAdapter != null)
        {
            OCSPagerAdapter activePagerAdapter = (OCSPagerAdapter) pagerAdapter;
            RelativeLayout currentPage = activePagerAdapter.getCurrentPage();
            if (currentPage != null)
            {
                int childCount = currentPage.getChildCount();
                for (int i = 0; i < childCount; ++i)
                {
                    View childAt = currentPage.getChildAt(i);
                    if (childAt instanceof SlideLayerView)
                    {
                        SlideLayerView slideLayerView = (SlideLayerView) childAt;
                        int layerChildCount = slideLayerView.getChildCount();
                        for (int j = 0; j < layerChildCount; ++j)
                        {
                            View layerChildAt = slideLayerView.getChildAt(j);
                            if (layerChildAt instanceof DynamicPanelElementView)
                            {
                                if (((DynamicPanelElementView) layerChildAt).interceptsTouch(event))
                                {
                                    childHandlingTouch = true;
                                    break;
                                }
                            }
                            else if (layerChildAt instanceof WidgetElementView)
                            {
                                if (((WidgetElementView) layerChildAt).hitTest(event))
                                {
                                    childHandlingTouch = true;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        return childHandlingTouch;
    }

    @Override
    public void setAdapter(PagerAdapter adapter)
    {
        super.setAdapter(adapter);
    }

    /**
     * Forwards to the base class, but for a negative dx on an OCSViewPager returns true whenever
     * the current page is not reachable; for all other arguments the base result is returned
     * unchanged.
     */
    @Override
    public boolean i(View v, boolean checkV, int dx, int x, int y)
    {
        boolean canScroll = super.i(v, checkV, dx, x, y);
        if (dx < 0 && v instanceof OCSViewPager)
        {
            if (PlayProgress.getInstance().isCurrentReachable() == false)
            {
                return true;
            }
        }

        return canScroll;
    }

    public final void resetTouchState()
    {
        // Recycling hands the tracker back to its pool, so the field is nulled and the next event
        // that reaches the end of onInterceptTouchEvent obtains a new one.
        mActivePointerId = MotionEvent.INVALID_POINTER_ID;
        if (mVelocityTracker != null)
        {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
        mDragging = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // With the slide gesture setting on, every event passes through untouched: no state is
        // updated and no swipe can be reported.
        if (SlideGestureSetting.getInstance().isEnabled())
        {
            return false;
        }

        final int action = ev.getAction() & MotionEvent.ACTION_MASK;

        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP)
        {
            if (mDragging)
            {
                final VelocityTracker velocityTracker = mVelocityTracker;
                // Units of 1000 give pixels per second, matching mMinFlingVelocity.
                velocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                int xVelocity = (int) VelocityTrackerCompat.getXVelocity(velocityTracker, mActivePointerId);
                final int pointerIndex = MotionEventCompat.findPointerIndex(ev, mActivePointerId);
                // If the pointer can't be found its index is -1 and reading it can throw; x then
                // stays mDownX, dx is 0 and no swipe fires.
                float x = mDownX;
                try
                {
                    x = MotionEventCompat.getX(ev, pointerIndex);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                int dx = (int) (x - mDownX);
                boolean isMinSwipeDistance = (Math.abs(dx) > mMinSwipeDistance);
                boolean isMinFlingVelocity = (Math.abs(xVelocity) > mMinFlingVelocity);
                // Distance and speed must both pass. Example at density 2.0: a release 120 px
                // right of the down point at 900 px per second passes both and, with positive
                // velocity, calls onSwipePrevious; a negative velocity calls onSwipeNext.
                if (isMinSwipeDistance && isMinFlingVelocity && mSwipeListener != null)
                {
                    if (xVelocity > 0)
                    {
                        mSwipeListener.onSwipePrevious();
                    }
                    else
                    {
                        mSwipeListener.onSwipeNext();
                    }
                }
            }
            // Runs for every ACTION_UP or ACTION_CANCEL, dragging or not, so each gesture starts
            // with no pointer and no drag.
            resetTouchState();
        }

        // Let the child handle the event.
        if (isChildHandlingTouch(ev))
        {
            // Returning here skips the switch and the velocity tracker, so an event on an
            // interactive element neither starts a drag nor feeds the velocity.
            return false;
        }

        switch (action)
        {
            case MotionEventCompat.ACTION_POINTER_DOWN:
                break;
            case MotionEventCompat.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_DOWN:
                /*
                 * Remember location of down touch.
                 * ACTION_DOWN always refers to pointer index 0.
                 */
                mLastMotionX = mDownX = ev.getX();
                mLastMotionY = ev.getY();
                mActivePointerId = MotionEventCompat.getPointerId(ev, 0);
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A MOVE with no recorded DOWN, or after a reset, is ignored.
                if (mActivePointerId == MotionEvent.INVALID_POINTER_ID)
                {
                    break;
                }
                final int pointerIndex = MotionEventCompat.findPointerIndex(ev, mActivePointerId);
                float x = mLastMotionX;
                float y = mLastMotionY;
                try
                {
                    x = MotionEventCompat.getX(ev, pointerIndex);
                    y = MotionEventCompat.getY(ev, pointerIndex);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                final float dx = (x - mLastMotionX);
                final float xDiff = Math.abs(dx);
                final float yDiff = Math.abs(y - mLastMotionY);
                // A drag needs horizontal movement beyond the slop that also beats the vertical
                // movement. Example: slop 16, down at x 100, move to 130 with a y change of 5:
                // xDiff 30 passes, mDragging is set and mLastMotionX becomes 116.
                if (xDiff > mTouchSlop && xDiff > yDiff)
                {
                    mDragging = true;
                    mLastMotionX = dx > 0 ? mDownX + mTouchSlop : mDownX - mTouchSlop;
                }
            case MotionEvent.ACTION_OUTSIDE:
                break;
        }

        // Created lazily; every event that gets this far, DOWN included, is added so the release
        // velocity covers the whole gesture.
        if (mVelocityTracker == null)
        {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);


        // Always false, so the pager never takes a gesture away from its children.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Consumes no events, so the base class's own touch paging does not run for this view.
        return false;
    }

    public void setOnSwipeListener(SwipeListener onSwipeListener)
    {
        mSwipeListener = onSwipeListener;
    }

    public interface SwipeListener
    {
        void onSwipeNext();

        void onSwipePrevious();
    }


}
