/*
 * Turns fling gestures into four overridable swipe hooks. The owner forwards touch events to
 * onTouchEvent, the inner GestureDetector calls SwipeListener.onFling, and the larger axis of
 * movement decides between horizontal and vertical.
 */
package app.share;

import static java.lang.Math.abs;

import android.view.GestureDetector;
import android.view.MotionEvent;

import app.util.DensityUtil;

public class SwipeDetector {

    // For Horizontal detection
    private int minSwipeDistance = DensityUtil.dpToPx(150);

    /**
     * Both thresholds are converted from dp once, when the detector is created.
     */
    private int minSwipeVelocity = DensityUtil.dpToPx(100);

    // Your swipe listeners here
    public void onSwipeLeft() {
    }

    public void onSwipeRight() {
    }

    public void onSwipeDown() {
    }

    public void onSwipeUp() {
    }

    public boolean onTouchEvent(MotionEvent ev) {
        return detector.onTouchEvent(ev);
    }

    // ------------------------------------ PRIVATE PART
    // --------------------------------

    private final GestureDetector detector = new GestureDetector(
            new SwipeListener());

    private final class SwipeListener extends
            GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true claims the gesture; without it GestureDetector would not go on to
            // report the fling.
            return true;
        }


        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // For example, diffX -400 with diffY 50 is horizontal, and once both thresholds
                // pass, the negative diffX gives onSwipeLeft. A diffX of 5 or less counts as left.
                if (abs(diffX) > abs(diffY)) {
                    if (abs(diffX) > minSwipeDistance
                            && abs(velocityX) > minSwipeVelocity) {
                        if (diffX > 5) {
                            onSwipeRight();
                        } else {
                            onSwipeLeft();
                        }
                    }
                } else {
                    if (abs(diffY) > 150 && abs(velocityY) > 100) {
                        if (diffY > 5) {
                            onSwipeDown();
                        } else {
                            onSwipeUp();
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure, such as a missing start event, is printed and the fling is ignored.
                e.printStackTrace();
            }
            // Returning false means onTouchEvent reports the fling as not handled.
            return false;
        }

    }

}
