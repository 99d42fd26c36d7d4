/*
 * Contract for anything that draws itself onto a Canvas with a caller-supplied Paint.
 */
package app.graphics.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

public interface Shape {
    void draw(Canvas canvas, Paint paint);
}
