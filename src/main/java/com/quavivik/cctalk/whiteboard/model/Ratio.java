/*
 * Immutable pair of per-axis scale factors; both are final and set once in the constructor.
 */
package com.quavivik.cctalk.whiteboard.model;

/**
 * Horizontal and vertical scale from the whiteboard's coordinates to the drawing's pixels.
 */
public class Ratio {

    public final float x;

    public final float y;

    public Ratio(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
