package com.quavivik.ocs.playv5.widget.drawingboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A board the user writes on with a finger, in the pen's colour and size.
 */
public class DrawingBoard extends View {
    private static final class Stroke {
        final Path path = new Path();
        final Paint paint;

        Stroke(Paint pen) {
            paint = new Paint(pen);
        }
    }

    private final Paint pen = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Stroke> strokes = new ArrayList<>();

    public DrawingBoard(Context context) {
        super(context);
        reset();
        pen.setStyle(Paint.Style.STROKE);
        pen.setStrokeCap(Paint.Cap.ROUND);
        pen.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setPenColor(int color) {
        pen.setColor(color);
    }

    public void setPenSize(float size) {
        pen.setStrokeWidth(size);
    }

    /** Wipes what was written. */
    public void clear() {
        strokes.clear();
        invalidate();
    }

    /** Wipes what was written and takes the default pen again. */
    public void reset() {
        pen.setColor(Color.BLACK);
        pen.setStrokeWidth(4);
        clear();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Stroke stroke = new Stroke(pen);
                stroke.path.moveTo(event.getX(), event.getY());
                strokes.add(stroke);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!strokes.isEmpty()) {
                    strokes.get(strokes.size() - 1).path.lineTo(event.getX(), event.getY());
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Stroke stroke : strokes) {
            canvas.drawPath(stroke.path, stroke.paint);
        }
    }
}
