package com.quavivik.ocs.animation.interfaces;

import com.quavivik.ocs.animation.parameter.Parameter;

import e.o.a.a;

/**
 * 动画事件监听
 */
public abstract class IAnimatorListener implements a.a_2 {
    /**
     * Public and mutable; whatever setParameter stored last is what the callbacks read.
     */
    public Parameter parameter;

    @Override
    public abstract void onAnimationStart(a variableAnimator);

    @Override
    public abstract void onAnimationEnd(a animation);

    @Override
    public abstract void onAnimationRepeat(a animation);

    @Override
    public abstract void onAnimationCancel(a animation);

    /**
     * Binds the Parameter that callbacks should read; nothing here guards against null or later
     * replacement.
     */
    public void setParameter(Parameter parameter) {
        this.parameter = parameter;
    }

}
