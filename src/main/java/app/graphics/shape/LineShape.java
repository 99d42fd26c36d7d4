/*
 * Draws a single straight segment between two points held in a four-float array.
 */
package app.graphics.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

public class LineShape implements Shape {
    public float[] points = new float[4];
    public LineShape(float startX, float startY, float stopX, float stopY) {
        this.points[0] = startX;
        this.points[1] = startY;
        this.points[2] = stopX;
        this.points[3] = stopY;
    }
    @Override
    public void draw(Canvas canvas, Paint paint) {
        // drawLines reads four floats per segment, so this array yields exactly one line.
        canvas.drawLines(this.points, paint);
    }
}
