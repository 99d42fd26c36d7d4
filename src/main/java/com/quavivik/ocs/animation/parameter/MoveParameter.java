/*
 * Parameter for moving an element along a path, holding its starting point and the points it
 * passes through.
 */
package com.quavivik.ocs.animation.parameter;

import android.graphics.PointF;

import com.quavivik.ocs.animation.model.AnimationType;

import java.util.List;

/**
 * 移动
 */
public class MoveParameter extends Parameter {

    public PointF originalPoint;

    public List<PointF> points;

    /**
     * @param duration      动画时长 毫秒
     * @param originalPoint 元素初始位置
     * @param points        元素移动经过的点
     */
    public MoveParameter(long duration, PointF originalPoint, List<PointF> points) {
        super(AnimationType.MOVE, duration);
        // Both the point and the list are stored by reference, so later caller changes show
        // through.
        this.originalPoint = originalPoint;
        this.points = points;
    }
}
