package com.quavivik.ocs.player.djinni;

/**
 * 动画速度
 */
public enum EffectAnimationCurveType {
    /**
     * 无
     */
    NONE,
    /**
     * 匀速
     */
    LINEAR,
    /**
     * 由慢到快
     */
    EASEIN,
    /**
     * 由快到慢
     */
    EASEOUT,
    /**
     * 由慢到快再由快到慢
     */
    EASEINOUT;
}
