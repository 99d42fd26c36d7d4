package com.quavivik.ocs.animation.parameter;

import com.quavivik.ocs.animation.model.AnimationType;

/**
 * 文字加粗
 */
public class TextBoldParameter extends Parameter {

    public int start = -1;

    public int end = -1;
    /**
     * @param duration 动画时长 毫秒
     * @param start    文本动画起始位置
     * @param end      文本动画结束位置
     */
    public TextBoldParameter(long duration, int start, int end) {
        super(AnimationType.TEXT_BOLD, duration);
        this.start = start;
        this.end = end;
    }

    /**
     * The second argument is ignored; this form always gives start and end of -1.
     */
    public TextBoldParameter(long duration, int nouse) {
        this(duration, -1, -1);
    }
}
