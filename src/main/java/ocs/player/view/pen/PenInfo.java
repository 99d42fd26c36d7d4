/*
 * Plain holder for the start and end points of one pen stroke.
 */
package ocs.player.view.pen;

/**
 * Where a pen stroke started and ended, in view coordinates.
 */
public class PenInfo {

    public float startX;

    public float startY;

    public float endX;

    public float endY;
}
