/*
 * Callbacks a graphic context uses on its host: request a redraw, ask the orientation, and
 * register itself as the handler.
 */
package com.quavivik.cctalk.whiteboard;

public interface GraphicContextProxy {
    void graphicContextInvalidate();
    boolean isHorizontal();
    void attachGraphicContextHandler(GraphicContextHandler handler);
}
