/*
 * Holds eleven boolean switches that the player reads through getters. The selected-word,
 * evaluation, tap-to-toggle, progress rule and error-code switches start on, and the rest start
 * off. Only selectedWordOn has a setter, so an object built with new keeps the other defaults
 * unless it arrives deserialized with other values.
 */
package com.quavivik.ocs.playv5.media;

import java.io.Serializable;

/**
 * Player feature switches, handed to the player activity as an extra.
 */
public class OCSPlayerConfig implements Serializable {
    /**
     * A true default means the feature is on for an object built with new.
     */
    private boolean selectedWordOn = true;
    private boolean videoMode;
    private boolean barrageOn;
    private boolean feedbackOn;
    private boolean enableEvaluate = true;
    private boolean clickToToggleControl = true;
    private boolean showRule = true;
    /**
     * The three watermark switches are independent, so any mix of them can be on.
     */
    private boolean showBreathingWatermark;
    private boolean showMarqueeWatermark;
    private boolean showTwillWatermark;
    private boolean includeErrorCode = true;

    /** 划词查词 */
    public boolean isSelectedWordOn() {
        return selectedWordOn;
    }

    public void setSelectedWordOn(boolean selectedWordOn) {
        this.selectedWordOn = selectedWordOn;
    }

    /** 以视频模式播放课件的主媒体 */
    public boolean isVideoMode() {
        return videoMode;
    }

    /** 弹幕 */
    public boolean isBarrageOn() {
        return barrageOn;
    }

    /** 反馈 */
    public boolean isFeedbackOn() {
        return feedbackOn;
    }

    /** 口语评测 */
    public boolean isEnableEvaluate() {
        return enableEvaluate;
    }

    public boolean isClickToToggleControl() {
        return clickToToggleControl;
    }

    /** 进度条上的刻度 */
    public boolean isShowRule() {
        return showRule;
    }

    public boolean isShowBreathingWatermark() {
        return showBreathingWatermark;
    }

    public boolean isShowMarqueeWatermark() {
        return showMarqueeWatermark;
    }

    public boolean isShowTwillWatermark() {
        return showTwillWatermark;
    }

    /** 错误提示后面带上错误码 */
    public boolean includeErrorCode() {
        return includeErrorCode;
    }
}
