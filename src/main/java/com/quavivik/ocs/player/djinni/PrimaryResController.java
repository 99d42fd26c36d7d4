/*
 * Holds one controller window for a primary resource: a start and end time plus visibility and
 * fullscreen flags, fixed at construction and read back through getters.
 */
package com.quavivik.ocs.player.djinni;

public class PrimaryResController {

    /**
     * Start time(not limit if value < 0)
     */
    public final double mStartTime;
    /**
     * End time(not limit if value < 0)
     */
    public final double mEndTime;
    /**
     * Controller show/hide if visible
     */
    public final boolean mVisible;
    /**
     * Show with full screen(only used for video)
     */
    public final boolean mFullscreen;

    /**
     * Stores the four arguments as given; nothing enforces that start precedes end, and a negative
     * value such as -1 is kept as it is for readers that treat it as no limit.
     */
    public PrimaryResController(
            double startTime,
            double endTime,
            boolean visible,
            boolean fullscreen) {
        this.mStartTime = startTime;
        this.mEndTime = endTime;
        this.mVisible = visible;
        this.mFullscreen = fullscreen;
    }

    public double getEndTime() {
        return mEndTime;
    }

    public boolean getFullscreen() {
        return mFullscreen;
    }

    public double getStartTime() {
        return mStartTime;
    }

    public boolean getVisible() {
        return mVisible;
    }

    @Override
    public String toString() {
        return "PrimaryResController{" +
                "mStartTime=" + mStartTime +
                ",mEndTime=" + mEndTime +
                ",mVisible=" + mVisible +
                ",mFullscreen=" + mFullscreen +
                "}";
    }
}
