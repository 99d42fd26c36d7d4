/*
 * Wraps an EffectInfo and forwards every parsed property to it. It adds two mutable values that
 * the parsed record does not carry, currentTime and startDelay. The text range is copied once at
 * construction into an OCSEffectTextEffectInfo, so its letters can be changed without touching
 * info.
 */
package com.quavivik.ocs.playv5.model;

import com.quavivik.ocs.player.djinni.EffectActionType;
import com.quavivik.ocs.player.djinni.EffectAnimationCurveType;
import com.quavivik.ocs.player.djinni.EffectDirectionType;
import com.quavivik.ocs.player.djinni.EffectInfo;
import com.quavivik.ocs.player.djinni.MovePathInfo;

/**
 * An element's effect as the player runs it: the parsed effect, plus the time it is to be played
 * from and its start delay, which triggers set.
 */
public class OCSEffectInfo {
    private final EffectInfo info;
    private final OCSEffectTextEffectInfo textInfo;
    /**
     * Play position (ms) the effect runs from; -1 means the player's current position.
     */
    private long currentTime = -1;
    /**
     * Stays 0 until set, and no unit conversion happens here.
     */
    private long startDelay;

    public OCSEffectInfo(EffectInfo info) {
        // info must not be null, because getTextInfo is called on it right away.
        this.info = info;
        // A null textInfo means the effect has no text range, and getTextInfo then returns null.
        this.textInfo = info.getTextInfo() != null ? new OCSEffectTextEffectInfo(info.getTextInfo()) : null;
    }

    public String getEffId() {
        return info.getEffId();
    }

    public int getType() {
        return info.getType();
    }

    public double getTriggerTime() {
        return info.getTriggerTime();
    }

    public int getEffectValue() {
        return info.getEffectValue();
    }

    public EffectActionType getAction() {
        return info.getAction();
    }

    public double getDuration() {
        return info.getDuration();
    }

    public double getHoldTime() {
        return info.getHoldTime();
    }

    public EffectDirectionType getDirection() {
        return info.getDirection();
    }

    public OCSEffectTextEffectInfo getTextInfo() {
        return textInfo;
    }

    public String getAudioUrl() {
        return info.getAudioUrl();
    }

    public MovePathInfo getMove() {
        return info.getMove();
    }

    public double getRotation() {
        return info.getRotation();
    }

    public boolean getIsReverse() {
        return info.getIsReverse();
    }

    public int getRepeatCount() {
        return info.getRepeatCount();
    }

    public boolean getIsRepeatSound() {
        return info.getIsRepeatSound();
    }

    public EffectAnimationCurveType getAnimationCurve() {
        return info.getAnimationCurve();
    }

    public long getCurrentTime() {
        return currentTime;
    }

    /**
     * -1 can be set again here to return to the player's current position.
     */
    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public long getStartDelay() {
        return startDelay;
    }

    public void setStartDelay(long startDelay) {
        this.startDelay = startDelay;
    }

    @Override
    public String toString() {
        // Prints the wrapped info's own text plus the two added values.
        return "OCSEffectInfo{" + info + ", currentTime=" + currentTime + ", startDelay=" + startDelay + "}";
    }
}
