/*
 * Keeps what every effect shares: the target view, its id, curve, original alpha, progress and a
 * started flag. Subclasses apply progress to the view by overriding setPercent and reset.
 */
package com.quavivik.ocs.effect;

import android.text.TextUtils;
import android.view.View;

import com.quavivik.ocs.animation.parameter.Parameter;

/**
 * 特效基类：按进度 (0~1) 设置视图状态，可随时跳到任意进度
 */
public abstract class BaseEffect {

    public View mView;

    /**
     * 对应参数的特效id
     */
    public String id;

    /**
     * 动画曲线，见 Parameter#interpolator
     */
    public int interpolator;

    /**
     * 元素原始透明度
     */
    public float mOriginalAlpha = 1;

    /**
     * 当前进度，-1 表示尚未设置
     */
    protected float mPercent = -1;

    /**
     * 0 未开始（或已复原），1 已设置过进度
     */
    protected int mStatus = 0;

    public BaseEffect(View view) {
        mView = view;
    }

    public abstract int getEffectType();

    public abstract void update(Parameter param);

    /**
     * Matches on id only. A null parameter never matches, and two null ids do match.
     */
    public boolean compare(Parameter param) {
        return param != null && TextUtils.equals(id, param.id);
    }

    public float getPercent() {
        return mPercent;
    }

    /**
     * Any call marks the effect as started, even one with -1.
     */
    public void setPercent(float percent) {
        mPercent = percent;
        mStatus = 1;
    }

    public void setOriginalAlpha(float alpha) {
        mOriginalAlpha = alpha;
    }

    public void reset() {
        mStatus = 0;
        mPercent = -1;
    }
}
