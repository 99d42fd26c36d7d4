package com.quavivik.ocs.animation.parameter;

import com.quavivik.ocs.animation.model.AnimationType;

/**
 * 擦除动画
 */
public class WipeParameter extends Parameter {

    /**
     * 0 matches LEFT_TO_RIGHT and LEFT in Direction.
     */
    public int direction = 0;

    /**
     * @param duration 动画时长
     */
    public WipeParameter(long duration) {
        // Direction defaults to 0. Unlike the other parameters, duration carries no stated unit
        // here.
        this(duration, 0);
    }

    /**
     * @param duration  动画时长
     * @param direction 擦除方向
     */
    public WipeParameter(long duration, int direction) {
        super(AnimationType.WIPE, duration);
        this.direction = direction;
    }
}
