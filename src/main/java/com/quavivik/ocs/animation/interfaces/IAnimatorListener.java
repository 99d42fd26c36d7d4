/*
 * Abstract base over the nineoldandroids Animator.AnimatorListener that carries a Parameter next
 * to the four animator callbacks, which every concrete subclass must implement.
 */
package com.quavivik.ocs.animation.interfaces;

import com.quavivik.ocs.animation.parameter.Parameter;

import com.nineoldandroids.animation.Animator;

/**
 * 动画事件监听
 */
public abstract class IAnimatorListener implements Animator.AnimatorListener {
    public Parameter parameter;

    @Override
    public abstract void onAnimationStart(Animator variableAnimator);

    @Override
    public abstract void onAnimationEnd(Animator animation);

    @Override
    public abstract void onAnimationRepeat(Animator animation);

    @Override
    public abstract void onAnimationCancel(Animator animation);

    /**
     * Stores the reference as given; since the field is public, direct assignment sets the same
     * state.
     */
    public void setParameter(Parameter parameter) {
        this.parameter = parameter;
    }

}
