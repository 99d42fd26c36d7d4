package com.quavivik.ocs.animation.parameter;

import com.quavivik.ocs.animation.model.AnimationType;

/**
 * 平移动画
 */
public class TranslationParameter extends Parameter {

    /**
     * Read as one of the Direction constants, which this class does not check.
     */
    public int direction;

    public float offset;

    /**
     * @param duration  动画时长 毫秒
     * @param direction 动画方向
     */
    public TranslationParameter(long duration, int direction) {
        // Defaults the offset to 100 when none is given.
        this(duration, direction, 100);
    }

    /**
     * @param duration  动画时长 毫秒
     * @param direction 动画方向
     * @param offset    平移偏移量
     */
    public TranslationParameter(long duration, int direction, float offset) {
        super(AnimationType.TRANSLATION, duration);
        this.direction = direction;
        this.offset = offset;
    }
}
