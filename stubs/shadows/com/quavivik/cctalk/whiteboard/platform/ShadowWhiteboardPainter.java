package com.quavivik.cctalk.whiteboard.platform;

import com.quavivik.cctalk.whiteboard.model.Ratio;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import app.graphics.geometry.ColorChannels;
import app.graphics.geometry.Point2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the native whiteboard painter (libccwpainter): WhiteboardPainter.create gives a
 * plain Java painter that keeps the elements it is given and draws them onto the graphic context
 * in the whiteboard's coordinates times the ratio. An element is a map of "type", "points" (x,y
 * pairs, any separators) and "pen" (line width): type 0 is the laser pointer, drawn as a cursor at
 * its last point; any other type is a stroke through its points, in its "color" (#RRGGBB or an
 * int; black if none). Text is not drawn.
 */
@Implements(WhiteboardPainter.class)
public class ShadowWhiteboardPainter {

    @Implementation
    protected static WhiteboardPainter create(GraphicContext graphicContext, Ratio size, PaintTaskRunner taskRunner) {
        return new Painter(graphicContext, size);
    }

    static class Painter extends WhiteboardPainter {

        private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?");

        private final GraphicContext context;

        private Ratio ratio;

        private final Map<Integer, Map<String, String>> elements = new LinkedHashMap<>();

        Painter(GraphicContext context, Ratio ratio) {
            this.context = context;
            this.ratio = ratio;
        }

        @Override
        public void setPageData(int index, String data) {
            Map<String, String> element = new HashMap<>();
            element.put("points", data);
            elements.put(index, element);
            paint();
        }

        @Override
        public void setPageAttributes(int index, HashMap<String, String> attributeMap) {
            elements.put(index, attributeMap);
            paint();
        }

        @Override
        public void setElements(HashMap<Integer, HashMap<String, String>> map) {
            elements.putAll(map);
            paint();
        }

        @Override
        public void setRatio(Ratio ratio) {
            this.ratio = ratio;
            paint();
        }

        /** Drops every element. */
        @Override
        public void redraw() {
            elements.clear();
            paint();
        }

        @Override
        public void commitPaint() {
            paint();
        }

        /** Removes the element with this id. */
        @Override
        public void selectPage(int pageNum) {
            elements.remove(pageNum);
            paint();
        }

        @Override
        public void setPageThumbnails(HashMap<Integer, String> thumbnails) {
            for (Map.Entry<Integer, String> e : thumbnails.entrySet()) {
                Map<String, String> element = new HashMap<>();
                element.put("points", e.getValue());
                elements.put(e.getKey(), element);
            }
            paint();
        }

        private ArrayList<Point2> points(String text) {
            ArrayList<Point2> points = new ArrayList<>();
            if (text == null) {
                return points;
            }
            Matcher m = NUMBER.matcher(text);
            while (m.find()) {
                float x = Float.parseFloat(m.group());
                if (!m.find()) {
                    break;
                }
                Point2 p = new Point2();
                p.x = x * ratio.x;
                p.y = Float.parseFloat(m.group()) * ratio.y;
                points.add(p);
            }
            return points;
        }

        private void paint() {
            context.clear();
            for (Map<String, String> element : elements.values()) {
                ArrayList<Point2> points = points(element.get("points"));
                if (points.isEmpty()) {
                    continue;
                }
                float pen = 2;
                try {
                    pen = Float.parseFloat(element.get("pen"));
                } catch (RuntimeException e) {
                    // no pen width given
                }
                int color = 0xff000000;
                try {
                    String c = element.get("color");
                    color = c.startsWith("#") ? android.graphics.Color.parseColor(c) : (int) Long.parseLong(c);
                } catch (RuntimeException e) {
                    // no colour given: black
                }
                // channels in the order the canvas context reads them: red in the blue slot, blue in the red one
                context.setStrokeColor(new ColorChannels((byte) color, (byte) (color >> 8), (byte) (color >> 16)));
                context.setLineWidth(pen * ratio.x);
                if ("0".equals(element.get("type"))) {
                    context.drawCursor(points.get(points.size() - 1), 12 * ratio.x);
                } else if (points.size() == 1) {
                    context.drawCircle(points.get(0), pen * ratio.x);
                } else {
                    context.drawLines(points);
                }
            }
            context.commitDraw();
        }
    }
}
