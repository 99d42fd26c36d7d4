/*
 * Wraps a GestureDetector so the same listener also gets onUp for every finger lift, an event
 * GestureDetector's own listener has no method for.
 */
package lib.framework.ocs.player.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A GestureDetector that also reports the lifting of the finger.
 */
public class GestureHandler {
    public interface OnGestureListener extends GestureDetector.OnGestureListener {
        void onUp(MotionEvent event);
    }

    private final GestureDetector detector;
    private final OnGestureListener listener;

    public GestureHandler(Context context, OnGestureListener listener) {
        this.listener = listener;
        this.detector = new GestureDetector(context, listener);
    }

    public boolean onTouchEvent(MotionEvent event) {
        // onUp runs before the detector sees the event, so the listener learns of the lift before
        // any tap or fling callback that the same event triggers.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            listener.onUp(event);
        }
        return detector.onTouchEvent(event);
    }
}
