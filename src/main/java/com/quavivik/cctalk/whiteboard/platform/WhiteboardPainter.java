/*
 * Abstract whiteboard painter whose instances come only from the native create method. That method
 * takes a GraphicContext to draw into, a Ratio size and a PaintTaskRunner. The setters then feed
 * it page data, attributes, elements, the ratio and thumbnails.
 */
package com.quavivik.cctalk.whiteboard.platform;

import com.quavivik.cctalk.whiteboard.model.Ratio;

import java.util.HashMap;

public abstract class WhiteboardPainter {
    public abstract void setPageData(int index, String data);
    public abstract void setPageAttributes(int index, HashMap<String, String> attributeMap);
    public abstract void setElements(HashMap<Integer, HashMap<String, String>> elements);
    public abstract void setRatio(Ratio ratio);
    public abstract void redraw();
    public abstract void commitPaint();
    public abstract void selectPage(int pageNum);
    public abstract void setPageThumbnails(HashMap<Integer, String> thumbnails);

    public static native WhiteboardPainter create(GraphicContext graphicContext, Ratio size, PaintTaskRunner taskRunner);
}
