package com.quavivik.ocs.animation.parameter;

import com.quavivik.ocs.animation.model.AnimationType;

/**
 * 下划线
 */
public class UnderlineParameter extends Parameter {

    public int start = -1;

    public int end = -1;
    /**
     * @param duration 动画时长 毫秒
     */
    public UnderlineParameter(long duration) {
        // Passes -1 for both bounds, meaning no text range was chosen.
        this(duration, -1, -1);
    }
    /**
     * @param duration 动画时长 毫秒
     * @param start    文本动画起始位置
     * @param end      文本动画结束位置
     */
    public UnderlineParameter(long duration, int start, int end) {
        super(AnimationType.UNDERLINE, duration);
        this.start = start;
        this.end = end;
    }
}
