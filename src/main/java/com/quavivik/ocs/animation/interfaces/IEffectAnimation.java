/*
 * Contract for one effect animation. setAnimationParameter binds a target View, its Parameter and
 * an IAnimatorListener, and the other methods run, control or query that animation.
 */
package com.quavivik.ocs.animation.interfaces;

import android.view.View;

import com.quavivik.ocs.animation.parameter.Parameter;

import com.nineoldandroids.animation.Animator;

/**
 * 动画接口
 */
public interface IEffectAnimation {

    /**
     * 设置动画属性
     *
     * @param target    动画执行对象
     * @param animation Animation参数
     */
    void setAnimationParameter(View target, Parameter animation, IAnimatorListener animatorListener);

    /**
     * 执行动画
     */
    void executeAnimation();

    /**
     * 结束动画
     */
    void endAnimation();

    /**
     * 暂停动画
     */
    void pauseAnimation();

    /**
     * 恢复动画
     */
    void resumeAnimation();

    /**
     * 取消动画
     */
    void cancelAnimation();

    /**
     * 重置动画
     */
    void resetAnimation();

    /**
     * 判断该动画是否正在执行
     *
     * @return 该动画是不是正在执行
     */
    boolean isAnimationRunning();

    boolean isAnimationEnd();

    void updateAnimation(Parameter animation);

    boolean compare(Parameter animation);

    /**
     * Returns the nineoldandroids Animator type, the same type whose events IAnimatorListener
     * receives.
     */
    Animator getAnimator();
}
