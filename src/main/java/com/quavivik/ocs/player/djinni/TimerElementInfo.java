/*
 * Holds one timer's stop timestamp and countdown as doubles plus an auto-play flag, fixed at
 * construction. PageInfo keeps a list of these; no arithmetic joins the two numbers here, so any
 * link between the stop time and the countdown lies with their readers.
 */
package com.quavivik.ocs.player.djinni;

public class TimerElementInfo {

    public final double mStopTimestamp;
    public final double mCountDown;
    public final boolean mIsAutoPlay;

    public TimerElementInfo(
            double stopTimestamp,
            double countDown,
            boolean isAutoPlay) {
        this.mStopTimestamp = stopTimestamp;
        this.mCountDown = countDown;
        this.mIsAutoPlay = isAutoPlay;
    }

    public double getCountDown() {
        return mCountDown;
    }

    public boolean getIsAutoPlay() {
        return mIsAutoPlay;
    }

    public double getStopTimestamp() {
        return mStopTimestamp;
    }

    @Override
    public String toString() {
        return "TimerElementInfo{" +
                "mStopTimestamp=" + mStopTimestamp +
                ",mCountDown=" + mCountDown +
                ",mIsAutoPlay=" + mIsAutoPlay +
                "}";
    }
}
