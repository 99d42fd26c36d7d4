/*
 * Stateless type whose getPoint is declared to return a Point2.
 */
package app.graphics.geometry;

public final class PointSource {
    public PointSource() {
    }

    public Point2 getPoint() {
        throw null;
    }
}
