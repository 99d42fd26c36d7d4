/*
 * Abstract drawing surface for the whiteboard. Getter and setter pairs hold the stroke colour,
 * fill colour, line width, font size and clip rectangle. The other methods draw rectangles, text,
 * lines, ellipses, circles and a cursor, clear one area or the whole surface, and commit what was
 * drawn. An implementation is passed, with a PaintTaskRunner, to WhiteboardPainter.create.
 * Rectangles are given as PointSource values.
 */
package com.quavivik.cctalk.whiteboard.platform;

import app.graphics.geometry.ColorChannels;
import app.graphics.geometry.Point2;
import app.graphics.geometry.PointSource;

import java.util.ArrayList;

public abstract class GraphicContext {
    public abstract void setStrokeColor(ColorChannels color);

    public abstract ColorChannels getStrokeColor();

    public abstract void clearStrokeColor();

    public abstract void setFillColor(ColorChannels color);

    public abstract ColorChannels getFillColor();

    public abstract void clearFillColor();

    public abstract void setLineWidth(float width);

    public abstract float getLineWidth();

    public abstract void drawRect(PointSource rect);

    public abstract void drawText(String text, PointSource rect);

    public abstract void setFontSize(float size);

    public abstract float getFontSize();

    public abstract void clearRect(PointSource rect);

    public abstract void setClipRect(PointSource rect);

    public abstract void clearClipRect();

    public abstract PointSource getClipRect();

    public abstract void drawLine(Point2 start, Point2 end);

    public abstract void drawLines(ArrayList<Point2> points);

    public abstract void drawEllipse(PointSource rect);

    public abstract void drawCircle(Point2 center, float radius);

    public abstract void drawCursor(Point2 position, float size);

    public abstract void commitDraw();

    public abstract void clear();
}
