/*
 * Holds an effect's move path as an ordered list of points, with a toString for logging.
 */
package com.quavivik.ocs.player.djinni;

import java.util.ArrayList;

/**
 * Move path of an effect.
 */
public class MovePathInfo {
    /**
     * The list is stored as passed, not copied, so later changes by the caller show here; final
     * only fixes the reference.
     */
    public final ArrayList<PointInfo> mPoints;

    public MovePathInfo(
            ArrayList<PointInfo> points) {
        this.mPoints = points;
    }

    public ArrayList<PointInfo> getPoints() {
        return mPoints;
    }

    @Override
    public String toString() {
        return "MovePathInfo{" +
                "mPoints=" + mPoints +
        "}";
    }
}
