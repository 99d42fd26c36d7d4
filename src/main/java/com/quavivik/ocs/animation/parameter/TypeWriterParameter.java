/*
 * Parameter for a typewriter effect with an integer mode, which defaults to 0 when only a duration
 * is given.
 */
package com.quavivik.ocs.animation.parameter;

import com.quavivik.ocs.animation.model.AnimationType;

/**
 * 打字机
 */
public class TypeWriterParameter extends Parameter {

    public int mode = 0;

    /**
     * @param duration 动画时长 毫秒
     */
    public TypeWriterParameter(long duration) {
        this(duration, 0);
    }

    public TypeWriterParameter(long duration, int mode) {
        super(AnimationType.TYPING, duration);
        this.mode = mode;
    }
}
