/*
 * Parameter for a pop emphasis, fixing the type to POP and taking only a millisecond duration.
 */
package com.quavivik.ocs.animation.parameter;

import com.quavivik.ocs.animation.model.AnimationType;

/**
 * 弹出强调动画
 */
public class PopParameter extends Parameter {

    /**
     * @param duration 动画效果时长 毫秒
     */
    public PopParameter(long duration) {
        super(AnimationType.POP, duration);
    }
}
