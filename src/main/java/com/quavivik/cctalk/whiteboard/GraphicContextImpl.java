/*
 * Graphic context that draws whiteboard shapes into an offscreen ARGB_4444 bitmap and copies that
 * bitmap onto a view's canvas in draw(Canvas). setSize or createCanvas must run first to allocate
 * the bitmap and its Canvas; until then, shapes routed through the private draw do nothing. A
 * single Paint carries the current colour, style, stroke width and text size, so setStrokeColor or
 * setFillColor must come before the shape it applies to. release and destroy free the bitmap and
 * ask the proxy to redraw through commitDraw.
 */
package com.quavivik.cctalk.whiteboard;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.Log;

import app.graphics.shape.Shape;
import app.graphics.shape.LineShape;
import app.graphics.shape.PathShape;
import app.graphics.shape.style.TextStyle;
import app.graphics.geometry.ColorChannels;
import app.graphics.geometry.Point2;
import app.graphics.geometry.PointSource;

import java.util.ArrayList;

public class GraphicContextImpl extends AbstractGraphicContext {

    public ColorChannels fillColor;

    public Canvas mCanvas;

    public PointSource mClipRect;

    public ColorChannels strokeColor;

    /**
     * Shared by all drawing calls and changed in place by the setters, so state from one call
     * carries into the next.
     */
    public Paint mPaint;

    public float fontSize = 0;

    /**
     * Values below 1 are stored as 0; see setLineWidth.
     */
    public float lineWidth = 0;

    public TextStyle mTypeface;

    /**
     * 位图资源
     */
    public Bitmap mBitmap = null;

    public GraphicContextImpl() {
        this((TextStyle) null);
    }

    public GraphicContextImpl(TextStyle typeface) {
        // Round joins and caps give strokes rounded corners and ends, and anti-aliasing smooths
        // edges.
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mTypeface = typeface;
    }

    private void draw(Shape shape) {
        if (mCanvas == null) {
            return;
        }
        // save and restore bracket each shape so canvas changes made while drawing it do not carry
        // over to later shapes.
        mCanvas.save();
        if (mClipRect != null) {
            mClipRect.getPoint();
            throw null;
        }
        shape.draw(mCanvas, mPaint);
        mCanvas.restore();
    }

    private void markCoordinate(float x, float y) {
        String xyText = String.format("(%1$f,%2$f)", x, y);
        mCanvas.drawText(xyText, x, y, mPaint);
    }

    @Override
    public void clear() {
        if (mBitmap != null) {
            // Keeps the bitmap and its size, only resetting every pixel to transparent.
            mBitmap.eraseColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void clearClipRect() {

    }

    @Override
    public void clearFillColor() {
        mPaint.setColor(Color.TRANSPARENT);
    }

    @Override
    public void clearRect(PointSource rect) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setXfermode(X_FER_MODE_DST_OUT);
        drawRect(rect);
        mPaint.setXfermode(null);
    }

    @Override
    public void clearStrokeColor() {
        mPaint.setColor(Color.TRANSPARENT);
    }

    private final PorterDuffXfermode X_FER_MODE_CLEAR = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

    private final PorterDuffXfermode X_FER_MODE_DST_OUT = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);

    public void createCanvas(int width, int height) {
        // Frees any previous bitmap first, which also calls commitDraw on the proxy.
        release();
        // ARGB_4444 stores 16 bits per pixel, half of ARGB_8888, at the cost of colour precision.
        mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Log.d("cc_wb", "createCanvas w:" + width + " h:" + height + " hash:" + hashCode());
        mCanvas = new Canvas(mBitmap);
    }

    @Override
    public void destroy() {
        release();
        if (mProxy != null) {
            mProxy = null;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Checked on mCanvas rather than mBitmap because release clears mCanvas before recycling,
        // so a recycled bitmap is not drawn. The bitmap is drawn at the origin with no paint.
        if (mCanvas != null) {
            canvas.drawBitmap(mBitmap, 0, 0, null);
        }
    }

    @Override
    public void drawCircle(final Point2 center, final float width) {
        draw(new Shape() {
            @Override
            public void draw(Canvas canvas, Paint paint) {
                // width is a diameter, so a width of 20 draws a circle of radius 10.
                canvas.drawCircle(center.getX(), center.getY(), width / 2, paint);
            }
        });
    }

    @Override
    public void drawCursor(final Point2 center, final float width) {
        draw(new Shape() {
            @Override
            public void draw(Canvas canvas, Paint paint) {
                // mPaint is the same object as paint here. The outer circle is drawn at alpha
                // 0x46, then the inner dot at full alpha and half the radius sits on top; width 20
                // gives radii 10 and 5. Alpha is left at 0xff afterwards.
                mPaint.setAlpha(0x46);
                canvas.drawCircle(center.getX(), center.getY(), width / 2, paint);
                mPaint.setAlpha(0xff);
                canvas.drawCircle(center.getX(), center.getY(), width / 4, paint);
            }
        });
    }

    @Override
    public void drawEllipse(PointSource rect) {
        rect.getPoint();
        throw null;
    }

    @Override
    public void drawLine(Point2 start, Point2 end) {
        draw(new LineShape(
                start.getX(),
                start.getY(),
                end.getX(),
                end.getY()));
    }

    @Override
    public void drawLines(ArrayList<Point2> points) {
        // A path needs at least two points; smaller lists are ignored.
        if (points.size() >= 2) {
            draw(new PathShape(points));
        }
    }

    @Override
    public void drawRect(PointSource rect) {
        rect.getPoint();
        throw null;
    }

    @Override
    public void drawText(final String text, PointSource rect) {
        rect.getPoint();
        throw null;
    }

    @Override
    public PointSource getClipRect() {
        return mClipRect;
    }

    @Override
    public ColorChannels getFillColor() {
        return fillColor;
    }

    @Override
    public float getFontSize() {
        return fontSize;
    }

    /**
     * Builds an opaque colour from the three channels, each masked to its low byte; alpha is fixed
     * at 255, so the result never carries transparency.
     */
    public int getGraphicsColor(ColorChannels color) {
        return Color.argb(255,
                color.getBlue() & 0xff,
                color.getGreen() & 0xff,
                color.getRed() & 0xff);
    }

    @Override
    public float getLineWidth() {
        return lineWidth;
    }

    @Override
    public ColorChannels getStrokeColor() {
        return strokeColor;
    }

    public void release() {
        Log.d("cc_wb", "release hash" + hashCode());
        // The canvas is detached and nulled before the bitmap is recycled, so draw(Canvas) stops
        // using it.
        if (mCanvas != null) {
            mCanvas.setBitmap(null);
            mCanvas = null;
        }
        // Asks the proxy to redraw, which now paints nothing because mCanvas is null.
        commitDraw();
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
        mBitmap = null;
        System.gc();
    }

    @Override
    public void setClipRect(PointSource rect) {

    }

    @Override
    public void setFillColor(ColorChannels color) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(getGraphicsColor(color));
    }

    @Override
    public void setFontSize(float size) {
        fontSize = size;
        mPaint.setTextSize(fontSize);
    }

    @Override
    public void setLineWidth(float width) {
        // Widths under 1 become 0, which Paint draws as a one-pixel hairline: 0.5 gives a
        // hairline, while 1.5 stays 1.5.
        if (width < 1.f) {
            width = 0.f;
        }
        lineWidth = width;
        mPaint.setStrokeWidth(width);
    }

    @Override
    public void setSize(int w, int h) {
        Log.d("cc_wb", "setSize w:" + w + " h:" +h+ " hash" + hashCode());
        // A zero dimension is ignored and keeps the current bitmap.
        if (w == 0 || h == 0) {
            return;
        }
        // A bitmap at least as large in both dimensions is reused and only cleared, so it never
        // shrinks. With an 800x600 bitmap, setSize(640, 480) clears it and setSize(1024, 600)
        // allocates a new one.
        if (mBitmap != null && mBitmap.getWidth() >= w && mBitmap.getHeight() >= h) {
            clear();
        } else {
            createCanvas(w, h);
        }
    }

    @Override
    public void setStrokeColor(ColorChannels color) {
        // Choosing a stroke colour also switches the paint to outline mode, just as setFillColor
        // switches it to fill mode.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(getGraphicsColor(color));
    }
}
