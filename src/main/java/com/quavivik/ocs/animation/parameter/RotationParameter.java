package com.quavivik.ocs.animation.parameter;

import com.quavivik.ocs.animation.model.AnimationType;

/**
 * 旋转动画
 */
public class RotationParameter extends Parameter {

    public float rotation = 360;

    /**
     * Stays 360 unless the three-argument constructor sets it, so the one- and two-argument forms
     * always start from 360.
     */
    public float originalRotation = 360;

    /**
     * @param duration 动画时长 毫秒
     */
    public RotationParameter(long duration) {
        // Defaults the target to 360, so the shortest form asks for a full turn.
        this(duration, 360);
    }

    /**
     * @param duration 动画时长 毫秒
     * @param rotation 目标度数
     */
    public RotationParameter(long duration, float rotation) {
        super(AnimationType.ROTATION, duration);
        this.rotation = rotation;
    }

    /**
     * @param duration         动画时长 毫秒
     * @param originalRotation 原始度数
     * @param rotation         目标度数
     */
    public RotationParameter(long duration, float originalRotation, float rotation) {
        super(AnimationType.ROTATION, duration);
        this.rotation = rotation;
        this.originalRotation = originalRotation;
    }
}
