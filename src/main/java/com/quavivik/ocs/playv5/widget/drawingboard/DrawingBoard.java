package com.quavivik.ocs.playv5.widget.drawingboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import ocs.player.view.pen.BasePen;
import ocs.player.view.pen.PlainPen;

import java.util.ArrayList;
import java.util.List;

/**
 * A board to write on with the finger: each touch from down to up is one smoothed stroke in the
 * pen's colour and size, kept until the board is cleared.
 */
public class DrawingBoard extends View {

    public final List<BasePen> strokes = new ArrayList<>();
    /** The stroke being drawn, until the finger is lifted. */
    public BasePen currentStroke;
    public int penColor = Color.BLACK;
    public float penSize = 4;

    public DrawingBoard(Context context) {
        super(context);
    }

    public void setPenColor(int color) {
        penColor = color;
    }

    public void setPenSize(float size) {
        penSize = size;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                currentStroke = new PlainPen(penSize, penColor, Paint.Style.STROKE);
                currentStroke.startStroke(x, y);
                strokes.add(currentStroke);
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentStroke != null) {
                    currentStroke.continueStroke(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (currentStroke != null) {
                    currentStroke.addLine(x, y);
                    currentStroke = null;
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
        for (BasePen stroke : strokes) {
            stroke.drawTo(canvas);
        }
    }

    /** Wipes every stroke off the board. */
    public void clear() {
        strokes.clear();
        invalidate();
    }

    /** Wipes the board and drops a stroke in progress. */
    public void reset() {
        currentStroke = null;
        clear();
    }
}
