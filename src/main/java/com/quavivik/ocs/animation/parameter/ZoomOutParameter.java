package com.quavivik.ocs.animation.parameter;

import com.quavivik.ocs.animation.model.AnimationType;

/**
 * 减轻动画
 */
public class ZoomOutParameter extends Parameter {

    /**
     * 内容缩小倍数
     */
    public float scale =0f;

    /**
     * @param duration 动画时长 毫秒
     */
    public ZoomOutParameter(long duration) {
        // The default factor is 0, the same as the field initializer.
        this(duration, 0f);
    }

    /**
     * @param duration 动画时长 毫秒
     * @param scale    内容缩小倍数
     */
    public ZoomOutParameter(long duration, float scale) {
        super(AnimationType.ZOOM_OUT, duration);
        this.scale = scale;
    }
}
