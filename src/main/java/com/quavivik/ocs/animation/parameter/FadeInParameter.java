/*
 * Parameter for a fade-in, fixing the type to FADE_IN and taking only a millisecond duration.
 */
package com.quavivik.ocs.animation.parameter;

import com.quavivik.ocs.animation.model.AnimationType;

/**
 * 渐显动画
 */
public class FadeInParameter extends Parameter {

    /**
     * @param duration 动画时长 毫秒
     */
    public FadeInParameter(long duration) {
        super(AnimationType.FADE_IN, duration);
    }
}
