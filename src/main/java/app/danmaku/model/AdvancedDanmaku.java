/*
 * Animates a danmaku by recomputing its box on each getRectAtTime() call. Alpha moves linearly
 * from startAlpha over alphaDuration. After delay, the position moves from (startX, startY) either
 * by an offset of (deltaX, deltaY) over duration, optionally eased, or through the keyframes
 * array, and it holds (endX, endY) once that window has passed. layout() only feeds the timer's
 * current time into getRectAtTime(), and the edge getters read the rect array that call fills, so
 * they report the box of the last computed frame.
 */
package app.danmaku.model;

import master.flame.danmaku.danmaku.model.IDisplayer;

public class AdvancedDanmaku extends BaseDanmaku {

    /**
     * Box as {left, top, right, bottom}, overwritten in place by each getRectAtTime() call and
     * returned to the caller, so the caller holds this same array rather than a copy.
     */
    public float[] rect;
    public long duration;
    public long delay;
    public float endX;
    public float endY;
    public int endAlpha;
    public int alphaDelta;
    public int startAlpha;
    public float deltaX;
    public float deltaY;
    public long alphaDuration;
    public float startX;
    public float startY;
    public boolean accelerate = false;
    public Keyframe[] keyframes;

    public AdvancedDanmaku() {
        // rect is made up front because getBottom(), getLeft(), getRight() and getTop() read it before getRectAtTime() has run.
        rect = new float[4];
    }

    /**
     * Quadratic ease-out of p = t/duration, equal to 1 - (1 - p)^2. Example: t 500 of 1000 gives p
     * 0.5 and a result of 0.75, so half the time covers three quarters of the distance. t 0 gives
     * 0 and t equal to duration gives 1. getRectAtTime() calls it only with duration > 0.
     */
    public static final float easeOut(long t, long duration) {
        float mT = (t / (float) duration);
        return -1 * mT * (mT - 2);
    }

    @Override
    public float getBottom() {
        return rect[3];
    }

    @Override
    public float getLeft() {
        return rect[0];
    }

    @Override
    public float[] getRectAtTime(IDisplayer disp, long currentTime) {
        if (!isMeasured()) {
            return null;
        }
        long dt = currentTime - getActualTime();
        float left, top;
        Keyframe keyFrameToUse = null;
        // Alpha uses the time since the danmaku's own time, before delay is subtracted, so the
        // fade starts at once. Example: startAlpha 0, alphaDelta 255, alphaDuration 1000 and dt
        // 400 give 0 + (int)(255 * 0.4) = 102.
        if (alphaDuration > 0 && alphaDelta != 0) {
            if (dt >= alphaDuration) {
                alpha = endAlpha;
            } else {
                alpha = startAlpha + (int) (alphaDelta * (dt / (float) alphaDuration));
            }
        }
        left = startX;
        top = startY;
        // From here on dt counts from the end of delay. While it is negative, neither branch below
        // applies and the box stays at the start point.
        dt -= delay;
        if (duration > 0 && dt >= 0 && dt <= duration) {
            float progress = dt / (float) duration;
            if (keyframes != null) {
                float deltaX = 0, deltaY = 0;
                // Keyframes are scanned in order, and each one already passed moves the fallback
                // position to its end point. The first keyframe whose [startTime, endTime) holds
                // dt is used; if none does, the box stays at the last keyframe's end point.
                for (Keyframe k : keyframes) {
                    if (dt >= k.startTime && dt < k.endTime) {
                        keyFrameToUse = k;
                        break;
                    }
                    left = k.to.x;
                    top = k.to.y;
                }
                if (keyFrameToUse != null) {
                    deltaX = keyFrameToUse.deltaX;
                    deltaY = keyFrameToUse.deltaY;
                    // 关键帧进度按扣除延迟后的时间计算
                    progress = (dt - keyFrameToUse.startTime) / (float)
                            keyFrameToUse.duration;
                    // An axis with a zero delta keeps the fallback value: the previous keyframe's
                    // end point, or the start point when the first keyframe matches.
                    if (deltaX != 0) {
                        left = keyFrameToUse.from.x + deltaX * progress;
                    }
                    if (deltaY != 0) {
                        top = keyFrameToUse.from.y + deltaY * progress;
                    }
                }
            } else {
                if (accelerate) {
                    progress = easeOut(dt, duration);
                }
                if (deltaX != 0) {
                    left += deltaX * progress;
                }
                if (deltaY != 0) {
                    top += deltaY * progress;
                }
            }
        } else if (dt > duration) {
            left = endX;
            top = endY;
        }
        rect[0] = left;
        rect[1] = top;
        rect[2] = left + paintWidth;
        rect[3] = top + paintHeight;
        // Visibility follows isOutside() each frame.
        setVisibility(!isOutside());
        return rect;
    }

    @Override
    public float getRight() {
        return rect[2];
    }

    @Override
    public float getTop() {
        return rect[1];
    }

    @Override
    public int getType() {
        return 7;
    }

    @Override
    public void layout(IDisplayer disp, float lastDanmakuLeft,
                                float lastDanmakuRight) {
        // Assumes the timer is already set; a null timer throws here, unlike the other types.
        long currTime = mTimer.currMillisecond;
        getRectAtTime(disp, currTime);
    }

    /**
     * One path segment: its from and to points, a time window measured from the end of delay (the
     * same dt used in getRectAtTime()), and the per-axis offset it covers over its own duration.
     */
    public class Keyframe {
        public Point2 from;
        public Point2 to;
        public long duration;
        public long startTime;
        public long endTime;
        public float deltaX;
        public float deltaY;
    }

    public class Point2 {
        public float x;
        public float y;
    }

}
