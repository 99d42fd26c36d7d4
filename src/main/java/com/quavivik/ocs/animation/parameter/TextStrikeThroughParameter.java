/*
 * Parameter for the text strike-through effect over a start and end position, both -1 when no
 * range is supplied.
 */
package com.quavivik.ocs.animation.parameter;

import com.quavivik.ocs.animation.model.AnimationType;

/**
 * 文字删除
 */
public class TextStrikeThroughParameter extends Parameter {
    public int start = -1;

    public int end = -1;

    /**
     * @param duration 动画时长 毫秒
     * @param start    文本动画起始位置
     * @param end      文本动画结束位置
     */
    public TextStrikeThroughParameter(long duration, int start, int end) {
        super(AnimationType.TEXT_STRIKE_THROUGH, duration);
        this.start = start;
        this.end = end;
    }

    /**
     * The int argument is never read; this behaves like passing -1 for both start and end.
     */
    public TextStrikeThroughParameter(long duration, int nouse) {
        this(duration, -1, -1);
    }
}
