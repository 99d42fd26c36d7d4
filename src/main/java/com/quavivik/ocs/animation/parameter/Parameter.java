/*
 * The base set of options every effect animation takes: type selects the effect, duration and
 * currentTime are in milliseconds, and subclasses add fields for each effect. The constructor
 * fixes type and duration, and the remaining public fields are set afterwards.
 */
package com.quavivik.ocs.animation.parameter;

/**
 * 动画参数基类
 */
public class Parameter {

    /**
     * 动画类型，见 AnimationType
     */
    public int type;

    /**
     * 动画时长 毫秒
     */
    public long duration;

    /**
     * 特效id
     */
    public String id;

    /**
     * 元素原始透明度
     */
    public float alpha = 1;

    /**
     * 动画曲线：0 线性，1 渐入，2 渐出，3 渐入渐出
     */
    public int interpolator;

    /**
     * 当前播放时间 毫秒，小于0表示尚未开始
     */
    public long currentTime;

    /**
     * 特效动作：0 进入，1 退出，2 强调
     */
    public int actionType;

    public int repeatCount;

    public boolean isReverse;

    public long startDelay;

    public Parameter(int type, long duration) {
        this.type = type;
        this.duration = duration;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }
}
