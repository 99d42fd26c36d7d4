/*
 * Builds a smoothed Android Path from a list of points once, at construction, and draws it with
 * the given Paint.
 */
package app.graphics.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import app.graphics.geometry.Point2;

import java.util.Iterator;
import java.util.List;

public class PathShape implements Shape {
    public Path path;

    // Smooths the polyline: each point is the control point of a quadratic curve ending at the midpoint to the next point.
    public PathShape(List<Point2> points) {
        // The list needs at least one point, because the Path is created only at the first one.
        Point2 previous = null;
        Point2 current;
        for(Iterator iterator = points.iterator(); iterator.hasNext(); previous = current) {
            current = (Point2)iterator.next();
            if (previous == null) {
                this.path = new Path();
                this.path.moveTo(current.getX(), current.getY());
            } else {
                this.path.quadTo(previous.getX(), previous.getY(), (current.getX() + previous.getX()) / 2.0F, (current.getY() + previous.getY()) / 2.0F);
            }
        }
        // Quadratic segments stop at midpoints, so this closing line reaches the last point. For
        // (0,0),(10,0),(10,10) the path is moveTo(0,0), quadTo(0,0,5,0), quadTo(10,0,10,5),
        // lineTo(10,10).
        this.path.lineTo(previous.getX(), previous.getY());
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        if (this.path != null) {
            canvas.drawPath(this.path, paint);
        }
    }
}
