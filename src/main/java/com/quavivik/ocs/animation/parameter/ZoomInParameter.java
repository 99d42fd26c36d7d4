package com.quavivik.ocs.animation.parameter;

import com.quavivik.ocs.animation.model.AnimationType;

/**
 * 加重动画  (放大)
 */
public class ZoomInParameter extends Parameter {

    /**
     * 内容放大倍数
     */
    public float scale = 3;

    /**
     * @param duration 动画时长 毫秒
     */
    public ZoomInParameter(long duration) {
        // The default factor is 3, matching the field initializer.
        this(duration, 3f);
    }

    /**
     * @param duration 动画时长 毫秒
     * @param scale    内容放大倍数
     */
    public ZoomInParameter(long duration, float scale) {
        super(AnimationType.ZOOM_IN, duration);
        this.scale = scale;
    }
}
