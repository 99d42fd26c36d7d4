/*
 * Parameter for the text blank-fill effect over a start and end position, both -1 when no range is
 * supplied.
 */
package com.quavivik.ocs.animation.parameter;

import com.quavivik.ocs.animation.model.AnimationType;

/**
 * 文字填空
 */
public class TextBlankFillParameter extends Parameter {

    public int start = -1;

    public int end = -1;
    /**
     * @param duration 动画时长 毫秒
     * @param start    文本动画起始位置
     * @param end      文本动画结束位置
     */
    public TextBlankFillParameter(long duration, int start, int end) {
        super(AnimationType.TEXT_BLANK_FILL, duration);
        this.start = start;
        this.end = end;
    }

    /**
     * The int argument is never read; this behaves like passing -1 for both positions.
     */
    public TextBlankFillParameter(long duration, int nouse) {
        this(duration, -1, -1);
    }
}
