/*
 * Checks the page-2 tools of course 1201 by what they draw or start. The whiteboard and laser
 * replays are checked by counting pixels of their colour at chosen lesson times. The wordpad is
 * checked with synthetic touches and its eraser, and the camera against one front camera
 * registered in Robolectric's camera service. The web widget is checked by its loaded URL and by
 * the player services its bridge starts. Native graphics mode lets view.draw render real pixels
 * into the bitmap that pixels() reads.
 */
package ocs.player.element;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.util.Size;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.quavivik.ocs.playv5.OCSPlayerActivity;
import com.quavivik.ocs.playv5.V5Courses;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import e.i.t.j.f.dragdrop.PageView;
import stubs.server.BridgeEndpoints;
import widget.bridge.WidgetJsBridge;
import stubs.server.StubServer;

/** The whiteboard replay, wordpad, camera and web widget of a course page (course 1201, page 2, 10 s to 20 s). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolElementsTest {

    @After
    public void tearDown() {
        V5Courses.tearDown();
    }

    /** The pixels of the view's drawing in (about) the colour, edges blended with the background too. */
    private static int pixels(View view, int color) {
        // Width and height must be above zero or createBitmap throws, which is why the tests first
        // wait for a laid-out view. The new bitmap is transparent, so alpha > 0 keeps only what
        // the view drew.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int pixel = bitmap.getPixel(x, y);
                // Green is not compared, and red and blue may each differ by up to 39. For #1976D2
                // (red 25, blue 210), a pixel with red 50 and blue 180 counts, so blended stroke
                // edges are included.
                count += Color.alpha(pixel) > 0 && Math.abs(Color.red(pixel) - Color.red(color)) < 40
                        && Math.abs(Color.blue(pixel) - Color.blue(color)) < 40 ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    public void whiteboardDrawsItsStrokesInTheirTime() {
        PageView page = CoursePages.page(CoursePages.open(1201), 1);
        // pixels() needs a non-zero size, so the test waits until the layer exists and has been
        // laid out.
        V5Courses.await(() -> page.elementLayer != null && page.elementLayer.getWidth() > 0);
        int blue = Color.parseColor("#1976D2");

        // the painter draws at once; the lesson's own clock, ticking while the main looper runs, would set its time again
        page.updateElementTime(11000);
        // The strokes appear at 15 s but not at 11 s or 19 s. More than 50 matching pixels means a
        // drawn stroke rather than a few stray blended pixels.
        assertEquals(0, pixels(page.elementLayer, blue));
        page.updateElementTime(15000);
        assertTrue(pixels(page.elementLayer, blue) > 50);
        page.updateElementTime(19000);
        assertEquals(0, pixels(page.elementLayer, blue));
    }

    @Test
    public void laserPointerReplaysOverThePageInItsTime() {
        PageView page = CoursePages.page(CoursePages.open(1201), 1);
        // read from the same served file once the whiteboard has fetched it
        V5Courses.await(() -> page.laserLayer != null && page.laserLayer.getWidth() > 0);
        int red = Color.parseColor("#D32F2F");

        // The pointer shows at 14 s but not at 12.5 s or 16 s. Any red pixel counts here, since a
        // pointer covers little of the layer.
        page.updateElementTime(12500);
        assertEquals(0, pixels(page.laserLayer, red));
        page.updateElementTime(14000);
        assertTrue(pixels(page.laserLayer, red) > 0);
        page.updateElementTime(16000);
        assertEquals(0, pixels(page.laserLayer, red));
    }

    @Test
    public void wordpadDrawsWhatTheFingerTracesAndErases() {
        PageView page = CoursePages.page(CoursePages.open(1201), 1);
        WordpadElementView wordpad = CoursePages.element(page, "e6");
        int red = Color.parseColor("#D32F2F");
        long now = SystemClock.uptimeMillis();
        // One horizontal stroke runs from (10, 20) to (100, 20). All three events share the down
        // time, and their event times rise by 10 ms.
        wordpad.drawingBoard.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 20, 0));
        wordpad.drawingBoard.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 60, 20, 0));
        wordpad.drawingBoard.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 100, 20, 0));
        assertTrue(pixels(wordpad.drawingBoard, red) > 50);

        // The eraser clears the whole board, leaving no red pixel.
        wordpad.eraserButton.performClick();
        assertEquals(0, pixels(wordpad.drawingBoard, red));
    }

    @Test
    public void cameraShowsTheFrontCameraOnTapAndStops() {
        // Robolectric's camera service stands in for the device: one front camera
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Camera id 7 faces front and offers only 640x480, so that is the only preview size the
        // element can pick.
        CameraCharacteristics front = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(front).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        shadowOf(front).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
                StreamConfigurationMapBuilder.newBuilder().addOutputSize(new Size(640, 480)).build());
        shadowOf(app.getSystemService(CameraManager.class)).addCamera("7", front);
        PageView page = CoursePages.page(CoursePages.open(1201), 1);
        CameraElementView camera = CoursePages.element(page, "e7");

        camera.cameraImage.performClick();
        assertTrue(camera.cameraOn);
        // the preview's surface comes up
        camera.previewView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 400, 300);
        V5Courses.await(() -> camera.cameraManager.cameraDevice != null);
        assertEquals("7", camera.cameraManager.cameraDevice.getId());
        assertEquals(new Size(640, 480), camera.cameraManager.previewSize);

        // A second tap on the same image turns the camera off.
        camera.cameraImage.performClick();
        assertFalse(camera.cameraOn);
    }

    @Test
    public void widgetLoadsItsPageWhoseScriptTurnsThePlayersPages() {
        OCSPlayerActivity activity = CoursePages.open(1201);
        String entry = "https://static.example/widgets/quiz/index.html";
        // The key quiz is put on the current stub server before the page opens, so the element's
        // load resolves to this entry.
        StubServer.current().endpoints(BridgeEndpoints.class).putWidget("quiz", entry);
        PageView page = CoursePages.page(activity, 1);
        WidgetElementView widget = CoursePages.element(page, "e8");
        widget.loadWidget();
        V5Courses.await(() -> entry.equals(shadowOf(widget.widgetView.webView).getLastLoadedUrl()));
        assertEquals(entry, shadowOf(widget.widgetView.webView).getLastLoadedUrl());

        // the widget page's script calls the player's "ocs" module
        WidgetJsBridge bridge = (WidgetJsBridge) shadowOf(widget.widgetView.webView).getJavascriptInterface("HJApp");
        bridge.invoke("ocs.hideLoading", "{}", "ok", "fail");
        V5Courses.await(() -> widget.loadingView.getVisibility() == View.GONE);
        assertEquals(View.GONE, widget.loadingView.getVisibility());
        Application app = ApplicationProvider.getApplicationContext();
        // Earlier started services are cleared, so the queue holds only the two that the bridge
        // calls start, in call order: forward, then backward.
        shadowOf(app).clearStartedServices();
        bridge.invoke("ocs.nextPage", "{}", "ok", "fail");
        bridge.invoke("ocs.prevPage", "{}", "ok", "fail");
        assertEquals("PAGE_FORWARD", shadowOf(app).getNextStartedService().getStringExtra("VALUE"));
        assertEquals("PAGE_BACKWARD", shadowOf(app).getNextStartedService().getStringExtra("VALUE"));
    }
}
