/*
 * Mutable 2D point with public float coordinates that start at zero; toString prints, for example,
 * Point{x=1.0,y=2.0}.
 */
package app.graphics.geometry;

public final class Point2 {
    public float x;
    public float y;

    public Point2() {
    }

    public float getX() {
        return this.x;
    }

    public float getY() {
        return this.y;
    }

    @Override
    public String toString() {
        return "Point{x=" + this.x + ",y=" + this.y + "}";
    }
}
