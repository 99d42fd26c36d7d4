/*
 * Contract for something a host view draws: the view passes in its size, then hands over its
 * canvas to draw on.
 */
package com.quavivik.cctalk.whiteboard;

import android.graphics.Canvas;

/**
 * The drawing side of a graphic context: the host view sizes it and has it draw onto its canvas.
 */
public interface GraphicContextHandler {
    void draw(Canvas canvas);

    void setSize(int width, int height);
}
