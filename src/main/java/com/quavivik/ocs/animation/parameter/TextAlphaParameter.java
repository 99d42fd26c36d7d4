package com.quavivik.ocs.animation.parameter;

import com.quavivik.ocs.animation.model.AnimationType;

/**
 * 透明度
 */
public class TextAlphaParameter extends Parameter {

    /**
     * Has no default, unlike start and end; any int is accepted.
     */
    public int type;

    public int start = -1;

    public int end = -1;

    /**
     * @param duration 动画时长 毫秒
     */
    public TextAlphaParameter(int type, long duration) {
        // Passes -1 for both bounds, meaning no text range was chosen.
        this(type, duration, -1, -1);
    }

    /**
     * @param duration 动画时长 毫秒
     * @param start    文本动画起始位置
     * @param end      文本动画结束位置
     */
    public TextAlphaParameter(int type, long duration, int start, int end) {
        super(AnimationType.TEXT_ALPHA, duration);
        this.type = type;
        this.start = start;
        this.end = end;
    }

}
