/*
 * An immutable pair of float coordinates, one point of a MovePathInfo path, with a toString for
 * logging.
 */
package com.quavivik.ocs.player.djinni;

/**
 * Point of a move path, in design pixels.
 */
public class PointInfo {
    /**
     * Both values are stored exactly as passed; no scaling or rounding happens in this class.
     */
    public final float mX;
    public final float mY;

    public PointInfo(
            float x,
            float y) {
        this.mX = x;
        this.mY = y;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    @Override
    public String toString() {
        return "PointInfo{" +
                "mX=" + mX +
                ",mY=" + mY +
        "}";
    }
}
