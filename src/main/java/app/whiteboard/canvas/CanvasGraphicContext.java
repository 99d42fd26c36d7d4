/*
 * Offscreen drawing target for the whiteboard: it owns a canvas over a bitmap borrowed from a
 * BitmapPool and draws shapes onto it with one shared Paint. setSize or createCanvas must run
 * first, because shape drawing returns early while no canvas exists; release hands the bitmap back
 * to the pool. The color, width and font setters only update the shared paint, so the last setting
 * and the last fill or stroke style chosen apply to every later shape.
 */
package app.whiteboard.canvas;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.Log;

import com.quavivik.cctalk.whiteboard.AbstractGraphicContext;

import app.graphics.geometry.ColorChannels;
import app.graphics.geometry.Point2;
import app.graphics.geometry.PointSource;
import app.graphics.shape.LineShape;
import app.graphics.shape.PathShape;
import app.graphics.shape.Shape;
import app.graphics.shape.style.TextStyle;

import java.util.ArrayList;

/**
 * android canvas 画图
 */
public class CanvasGraphicContext extends AbstractGraphicContext {

    public Paint paint;

    public ColorChannels strokeColor;

    public ColorChannels fillColor;

    public PointSource clipRect;

    public float fontSize = 0.0f;

    /**
     * Holds the width after setLineWidth's clamping, not the raw argument.
     */
    public float lineWidth = 0.0f;

    public Canvas canvas;

    public BitmapPool bitmapPool;

    /**
     * May be larger than the size last requested, because reuse only needs enough room.
     */
    public BitmapWrapper bitmapWrapper;

    /**
     * 擦除用
     */
    public final PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
    public TextStyle shapeRenderer;

    public CanvasGraphicContext(BitmapPool bitmapPool, TextStyle shapeRenderer) {
        this.bitmapPool = bitmapPool;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);

        this.shapeRenderer = shapeRenderer;
    }

    @Override
    public void clear() {
        if (bitmapWrapper != null && bitmapWrapper.bitmap != null) {
            // Erases the entire bitmap, including any area beyond the size currently requested.
            bitmapWrapper.bitmap.eraseColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void clearClipRect() {

    }

    @Override
    public void clearFillColor() {
        // Fill and stroke share one paint, so clearing either color makes both transparent.
        paint.setColor(Color.TRANSPARENT);
    }

    @Override
    public void clearRect(PointSource rect) {
        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(xfermode);
        drawRect(rect);
        throw null;
    }

    @Override
    public void clearStrokeColor() {
        paint.setColor(Color.TRANSPARENT);
    }

    /**
     * 创建bitmap
     */
    public void createCanvas(int w, int h) {
        // Releasing first returns the old bitmap to the pool, so obtain can hand that same bitmap
        // back when it is large enough.
        release();
        bitmapWrapper = bitmapPool.obtain(w, h);
        Log.d("cc_wb", "createCanvas w:" + w + " h:" + h + " hash:" + hashCode());
        canvas = new Canvas(bitmapWrapper.bitmap);
    }

    @Override
    public void destroy() {
        release();
        if (mProxy != null) {
            mProxy = null;
        }
    }

    @Override
    public void draw(Canvas target) {
        if (canvas != null) {
            // Drawn at the origin with no paint, so the whole pooled bitmap is copied, spare area
            // included.
            target.drawBitmap(bitmapWrapper.bitmap, 0, 0, null);
        }
    }

    public final void draw(final Shape shape) {
        if (canvas == null) {
            return;
        }
        // save and restore keep any clip or matrix change that a shape makes, with this context's
        // shared paint, from leaking into later draws.
        canvas.save();
        if (clipRect != null) {
            clipRect.getPoint();
            throw null;
        }
        shape.draw(canvas, paint);
        canvas.restore();
    }


    @Override
    public void drawCircle(final Point2 center, final float radis) {
        draw(new Shape() {
            @Override
            public void draw(Canvas canvas, Paint paint) {
                // radis is used as a diameter: 20 gives a circle of radius 10.
                canvas.drawCircle(center.getX(), center.getY(), radis / 2, paint);
            }
        });

    }

    @Override
    public void drawCursor(final Point2 center, final float radis) {
        draw(new Shape() {
            @Override
            public void draw(Canvas canvas, Paint paint) {
                // Works on the shared paint: a faint circle at alpha 70 with radius radis/2, then
                // an opaque one with radius radis/4 (10 and 5 for 20). The paint is left at alpha
                // 255 afterwards.
                CanvasGraphicContext.this.paint.setAlpha(70);
                canvas.drawCircle(center.getX(), center.getY(), radis / 2, paint);
                CanvasGraphicContext.this.paint.setAlpha(255);
                canvas.drawCircle(center.getX(), center.getY(), radis / 4, paint);
            }
        });
    }

    @Override
    public void drawEllipse(PointSource rect) {
        rect.getPoint();
        throw null;
    }

    @Override
    public void drawLine(final Point2 start, final Point2 end) {
        draw(new LineShape(start.getX(), start.getY(), end.getX(), end.getY()));
    }

    @Override
    public void drawLines(ArrayList<Point2> points) {
        // Fewer than two points draw nothing; two or more become one PathShape.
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
    public void drawText(String text, PointSource rect) {
        rect.getPoint();
        throw null;
    }

    @Override
    public PointSource getClipRect() {
        return clipRect;
    }

    @Override
    public ColorChannels getFillColor() {
        return fillColor;
    }

    @Override
    public float getFontSize() {
        return fontSize;
    }

    public final int getGraphicsColor(ColorChannels color) {
        // Each channel is masked to its low eight bits and alpha is fixed at 255, so the result is
        // always opaque.
        return Color.argb(0xff, color.getBlue() & 0x000000ff,  color.getGreen() & 0x000000ff,  color.getRed() & 0x000000ff);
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
        if (canvas != null) {
            // Detaches the bitmap from the canvas before the bitmap goes back to the pool.
            canvas.setBitmap(null);
            canvas = null;
        }
        if (bitmapWrapper != null) {
            bitmapPool.recycle(bitmapWrapper);
            bitmapWrapper = null;
        }
    }

    @Override
    public void setClipRect(PointSource rect) {
    }

    @Override
    public void setFillColor(ColorChannels color) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getGraphicsColor(color));
    }

    @Override
    public void setFontSize(float size) {
        fontSize = size;
        paint.setTextSize(size);
    }

    @Override
    public void setLineWidth(float width) {
        // Widths below 1 become 0, which Android paints as a one-pixel hairline; for example, 0.5
        // draws the same as 0.
        if (width < 1.0f) {
            width = 0.0f;
        }
        lineWidth = width;
        paint.setStrokeWidth(width);
    }

    @Override
    public void setSize(int width, int height) {
        Log.d("cc_wb", "setSize w:" + width + " h:" + height + " hash" + hashCode());
        // A zero side is ignored and the current bitmap is kept.
        if (width == 0 || height == 0) {
            return;
        }

        // A new bitmap is made only when the current one is missing or too small on either side.
        // With an 800x600 bitmap, setSize(640, 480) just clears it, while setSize(1024, 600)
        // allocates a new one.
        if (bitmapWrapper == null || bitmapWrapper.bitmap == null || bitmapWrapper.bitmap.getWidth() < width
                || bitmapWrapper.bitmap.getHeight() < height) {
            createCanvas(width, height);
        } else {
            clear();
        }
    }

    @Override
    public void setStrokeColor(ColorChannels color) {
        // Also switches the shared paint to stroke style, undoing the fill style set by an earlier
        // setFillColor.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(getGraphicsColor(color));
    }

}
