package com.quavivik.ocs.playv5.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import app.ocs.callback.GestureCallback;

/**
 * A page of the v5 player: it runs its touches through a gesture detector, and pages take the
 * gestures they need by overriding. The gesture listener is kept for what the page holds.
 */
public class OCSGestureContainer extends RelativeLayout implements GestureDetector.OnGestureListener,
        GestureDetector.OnDoubleTapListener {

    public GestureCallback gestureListener;
    private final GestureDetector detector;

    public OCSGestureContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        detector = new GestureDetector(context, this);
        detector.setOnDoubleTapListener(this);
    }

    public void setGestureListener(GestureCallback listener) {
        this.gestureListener = listener;
    }

    public void handleTouch(MotionEvent event) {
        detector.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        handleTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    /** The page's size changed: its layout is to follow. */
    public void onResize() {
    }

    /** The page became the current one. */
    public void onPageIndexChanged(int index) {
    }

    /** The page is no longer shown. */
    public void onHide() {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        onResize();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }
}
