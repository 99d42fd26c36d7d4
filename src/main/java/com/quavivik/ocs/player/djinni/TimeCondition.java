/*
 * Pairs a TimeConditionType with a time and a duration as doubles; both numbers are stored for
 * every type, and no method here reads the type to choose between them.
 */
package com.quavivik.ocs.player.djinni;

/**
 * Time condition, such as appear time, duration time, disappear time
 */
public class TimeCondition {
    public final TimeConditionType mType;
    public final double mTime;
    public final double mDuration;

    public TimeCondition(TimeConditionType type, double time, double duration) {
        this.mType = type;
        this.mTime = time;
        this.mDuration = duration;
    }

    public double getDuration() {
        return mDuration;
    }

    public double getTime() {
        return mTime;
    }

    public TimeConditionType getType() {
        return mType;
    }

    @Override
    public String toString() {
        return "TimeCondition{" +
                "mType=" + mType +
                ",mTime=" + mTime +
                ",mDuration=" + mDuration +
                "}";
    }
}
