/*
 * The test class is itself the GraphicContextProxy the painter reports to: the painter hands it a
 * GraphicContextHandler through attachGraphicContextHandler and calls graphicContextInvalidate,
 * which is counted. snapshot has that handler draw onto a fresh bitmap, and native graphics mode
 * makes those pixels real so the test can check where a stroke landed.
 */
package com.quavivik.cctalk.whiteboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashMap;

/** Whiteboard replay: the painter draws the strokes it is given, scaled to the drawing's size. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HJPainterTest implements GraphicContextProxy {

    private GraphicContextHandler handler;
    private int invalidations;

    @Override
    public void graphicContextInvalidate() {
        invalidations++;
    }

    @Override
    public boolean isHorizontal() {
        return true;
    }

    @Override
    public void attachGraphicContextHandler(GraphicContextHandler handler) {
        this.handler = handler;
    }

    private Bitmap snapshot() {
        // Same size as the range set on the painter, so bitmap pixels line up with the drawing's
        // coordinates.
        Bitmap bitmap = Bitmap.createBitmap(1260, 990, Bitmap.Config.ARGB_8888);
        handler.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void strokesAreDrawnAtTheDrawingsScaleAndRemoved() {
        HJPainter painter = HJPainter.build().setProxy(this).build();
        painter.setRange(1260, 990); // twice the whiteboard's 630 x 495
        HashMap<String, String> stroke = new HashMap<>();
        stroke.put("type", "1");
        stroke.put("pen", "4");
        // The stroke runs along y 100 from x 10 to 300; at double scale that is y 200 from x 20 to
        // 600, so pixel (300, 200) is on it and (300, 400) is not.
        stroke.put("points", "[[10,100],[300,100]]");
        painter.addElements(7, stroke);
        Bitmap bitmap = snapshot();
        assertNotEquals(0, Color.alpha(bitmap.getPixel(300, 200)));  // (150,100) x 2
        assertEquals(0, Color.alpha(bitmap.getPixel(300, 400)));
        assertEquals(true, invalidations > 0);

        painter.removeElement(7);
        assertEquals(0, Color.alpha(snapshot().getPixel(300, 200)));
        painter.destroy();
    }
}
