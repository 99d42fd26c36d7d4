package com.quavivik.ocs.animation.parameter;

import com.quavivik.ocs.animation.model.AnimationType;

/**
 * 颜色动画
 */
public class TextColorParameter extends Parameter {

    public int color;

    /**
     * -1 for start and end marks no range given, as set by the two-argument constructor.
     */
    public int start = -1;

    public int end = -1;

    /**
     * @param duration 动画时长 毫秒
     */
    public TextColorParameter(long duration, int color) {
        // Passes -1 for both bounds, meaning no text range was chosen.
        this(duration, color, -1, -1);
    }

    /**
     * @param duration 动画时长 毫秒
     * @param start    文本动画起始位置
     * @param end      文本动画结束位置
     */
    public TextColorParameter(long duration, int color, int start, int end) {
        super(AnimationType.TEXT_COLOR, duration);
        this.color = color;
        this.start = start;
        this.end = end;
    }

}
