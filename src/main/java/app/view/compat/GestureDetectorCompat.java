/*
 * Turns raw MotionEvents into scroll, fling and pinch-scale callbacks, choosing an implementation
 * by SDK level. GestureDetectorBase follows one pointer: once movement passes the touch slop, it
 * reports each move delta as onScroll, and on release it reports a fast enough velocity as
 * onFling. GestureDetectorEclair keeps a stable active pointer during multi-touch and supplies
 * that pointer's coordinates through getX and getY. ScaleGestureCompatApi8 also sends every event
 * to a ScaleGestureDetector, so one two-finger move can produce both onScroll and onScale2.
 */
package app.view.compat;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * 手势操作的兼容层
 */
public abstract class GestureDetectorCompat {
    public OnGestureListener listener;

    /**
     * SDK below 5 gets the single-pointer base, 5 to 7 the multi-touch version and 8 and up the
     * scaling one; for example, SDK 7 gets GestureDetectorEclair. Only this method assigns the
     * listener, so an instance made with new has a null listener until one is set.
     */
    public static GestureDetectorCompat create(Context context, OnGestureListener listener) {
        GestureDetectorCompat compat;
        if (Build.VERSION.SDK_INT < 5) {
            compat = new GestureDetectorBase(context);
        } else if (Build.VERSION.SDK_INT < 8) {
            compat = new GestureDetectorEclair(context);
        } else {
            compat = new ScaleGestureCompatApi8(context);
        }
        compat.listener = listener;
        return compat;
    }

    /**
     * 是否在操作中
     */
    public abstract boolean isInProgress();

    /**
     * 系统回调
     */
    public abstract boolean onTouchEvent(MotionEvent event);

    /**
     * OnGestureListener回调
     */
    public interface OnGestureListener {
        void onScroll(float dx, float dy);

        void onFling(float x, float y, float vx, float vy);

        void onScale2(float factor, float focusX, float focusY);
    }

    /**
     * 默认实现
     */
    public static class GestureDetectorBase extends GestureDetectorCompat {

        public boolean isDragging;
        public float lastX;
        public float lastY;
        public final float touchSlop;
        public final float minFlingVelocity;
        /**
         * Obtained on down, then recycled and nulled on up or cancel; the null checks cover move
         * and up events that arrive without a preceding down.
         */
        public VelocityTracker velocityTracker;

        public GestureDetectorBase(Context context) {
            ViewConfiguration config = ViewConfiguration.get(context);
            minFlingVelocity = config.getScaledMinimumFlingVelocity();
            touchSlop = config.getScaledTouchSlop();
        }

        @Override
        public boolean isInProgress() {
            return false;
        }

        /**
         * @param event 触摸事件
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {

            //获取当前动作
            int action = event.getAction();

            // Switches on the unmasked action, so only down, move, up and cancel reach a case; any
            // other action is ignored and still returns true.
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(event);
                    lastX = getX(event);
                    lastY = getY(event);
                    isDragging = false;
                    break;
                }

                case MotionEvent.ACTION_MOVE: {
                    final float x = getX(event);
                    final float y = getY(event);
                    final float dx = x - lastX;
                    final float dy = y - lastY;

                    // lastX and lastY stay at the down point until dragging starts, so small moves
                    // add up. With touchSlop 8, a move of dx 6 and dy 6 gives about 8.49, which
                    // starts the drag, and the first onScroll gets (6, 6).
                    if (!isDragging) {
                        isDragging = Math.sqrt(dx * dx + dy * dy) >= touchSlop;
                    }

                    if (isDragging) {
                        listener.onScroll(dx, dy);
                        lastX = x;
                        lastY = y;
                        if (velocityTracker != null) {
                            velocityTracker.addMovement(event);
                        }
                    }
                    break;
                }

                case MotionEvent.ACTION_UP: {
                    if (isDragging && velocityTracker != null) {
                        lastX = getX(event);
                        lastY = getY(event);
                        velocityTracker.addMovement(event);
                        // Units of 1000 give pixels per second. With vX -1200, vY 300 and a
                        // minimum of 50, the larger magnitude 1200 passes, and onFling gets 1200
                        // and -300 because both velocities are negated.
                        velocityTracker.computeCurrentVelocity(1000);
                        final float vX = velocityTracker.getXVelocity();
                        final float vY = velocityTracker.getYVelocity();
                        if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity) {
                            listener.onFling(lastX, lastY, -vX, -vY);
                        }
                    }
                }
                // Fall through.
                case MotionEvent.ACTION_CANCEL:
                    // Up falls through to here, so the tracker is released whether or not a fling
                    // fired; nulling it keeps later events away from a recycled tracker.
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                    break;
            }

            return true;
        }

        public float getX(MotionEvent event) {
            return event.getX();
        }

        public float getY(MotionEvent event) {
            return event.getY();
        }
    }

    @TargetApi(5)
    public static class GestureDetectorEclair extends GestureDetectorBase {

        /**
         * -1 means no active pointer; activePointerIndex is recomputed from it on every event
         * before the base logic runs.
         */
        public int activePointerId;
        public int activePointerIndex;

        public GestureDetectorEclair(Context context) {
            super(context);
            activePointerId = -1;
            activePointerIndex = 0;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    activePointerId = event.getPointerId(0);
                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    activePointerId = -1;
                    break;

                case MotionEvent.ACTION_POINTER_UP: {
                    final int pointerIndex =
                            (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    final int pointerId = event.getPointerId(pointerIndex);
                    if (pointerId == activePointerId) {
                        // When the active pointer lifts, the other of the first two pointers takes
                        // over and lastX and lastY move to it, so the next move delta is measured
                        // from the new finger instead of jumping.
                        final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                        activePointerId = event.getPointerId(newPointerIndex);
                        lastX = event.getX(newPointerIndex);
                        lastY = event.getY(newPointerIndex);
                    }
                    break;
                }
            }

            // After up or cancel, this looks up pointer id 0. findPointerIndex returns -1 for an
            // absent id, and getX and getY fall back to the primary pointer if indexed access
            // throws.
            activePointerIndex = event.findPointerIndex(activePointerId != -1 ? activePointerId : 0);
            return super.onTouchEvent(event);
        }

        @Override
        public float getX(MotionEvent event) {
            try {
                return event.getX(activePointerIndex);
            } catch (Exception ex) {
                return event.getX();
            }
        }

        @Override
        public float getY(MotionEvent event) {
            try {
                return event.getY(activePointerIndex);
            } catch (Exception ex) {
                return event.getY();
            }
        }
    }

    @TargetApi(8)
    public static class ScaleGestureCompatApi8 extends GestureDetectorEclair {
        public final ScaleGestureDetector scaleDetector;

        public ScaleGestureCompatApi8(Context context) {
            super(context);
            // scaleListener has a field initializer, which Java runs before this constructor body,
            // so the listener is already set here even though it is declared below.
            scaleDetector = new ScaleGestureDetector(context, scaleListener);
        }


        @Override
        public boolean isInProgress() {
            return scaleDetector.isInProgress();
        }

        public final ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.OnScaleGestureListener() {

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Returning true makes the detector measure the next factor from this event, so
                // each onScale2 factor is relative to the previous call, not to the start of the
                // gesture.
                listener.onScale2(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
            }
        };

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // The scale detector sees each event first, and the drag logic then runs on the same
            // event whether or not scaling is in progress.
            scaleDetector.onTouchEvent(event);
            return super.onTouchEvent(event);
        }
    }
}
