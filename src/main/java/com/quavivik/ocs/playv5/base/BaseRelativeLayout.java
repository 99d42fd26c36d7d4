/*
 * Sends every touch to a GestureDetector whose down, tap, confirmed-tap and double-tap callbacks
 * call overridable handle methods, each returning false by default.
 */
package com.quavivik.ocs.playv5.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that hands its touches to a gesture detector; subclasses take the gestures
 * they want. None is taken here.
 */
public class BaseRelativeLayout extends RelativeLayout {
    /**
     * Created once in the constructor and fed every touch event this layout receives.
     */
    private final GestureDetector detector;

    public BaseRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return handleDown(e);
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return handleSingleTapUp(e);
            }

            // Fires only after the double-tap timeout passes with no second tap, so it arrives
            // later than onSingleTapUp for the same tap.
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return handleSingleTapConfirmed(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return handleDoubleTap(e);
            }
        });
    }

    /**
     * A subclass that wants taps must return true here unless the layout is clickable; otherwise
     * the down event is not consumed and the rest of the gesture never reaches this view.
     */
    public boolean handleDown(MotionEvent e) {
        return false;
    }

    public boolean handleSingleTapUp(MotionEvent e) {
        return false;
    }

    public boolean handleSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    public boolean handleDoubleTap(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector runs first; the default handling runs only when the detector does not
        // consume the event.
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
