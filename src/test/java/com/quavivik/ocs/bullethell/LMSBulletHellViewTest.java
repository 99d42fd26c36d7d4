/*
 * Checks that the comment view honours seeking. Two records are parsed from an in-memory XML
 * string, the view is prepared inside a plain activity, and a ShownComments callback records which
 * comments appear. A paused seek must hold the clock, and a plain seek must resume playback.
 */
package com.quavivik.ocs.bullethell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dorvoto.xyjpclass.main.HomeStartTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LMSBulletHellViewTest {

    private static final String RECORDS = "<i>"
            + "<record basic=\"1000,1,1,9,0,0,0,1,18,16777215\" reserve=\"ann,Ann\">first</record>"
            + "<record basic=\"4000,1,2,9,0,0,0,1,18,16777215\" reserve=\"bob,Bob\">second</record>"
            + "</i>";

    private final ShownComments shown = new ShownComments();

    @After
    public void closeScreen() {
        HomeStartTest.closeOpened();
    }

    /**
     * Sets the callback before prepare so every shown comment is recorded. It idles the main
     * looper because preparation finishes there, and the isPrepared assertion stops a test from
     * running on an unfinished preparation.
     */
    private LMSBulletHellView preparedView() {
        Activity activity = HomeStartTest.open(Activity.class, null);
        LMSBulletHellView view = new LMSBulletHellView(activity, null);
        activity.setContentView(view);
        view.setCallback(shown);
        view.prepare(view.createParser(new ByteArrayInputStream(RECORDS.getBytes(StandardCharsets.UTF_8))), view.config);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.isPrepared());
        return view;
    }

    @Test
    public void seekThenPauseHoldsTheTimeAndSeekingOnPlays() {
        LMSBulletHellView view = preparedView();

        view.seekThenPause(4500L, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Paused: a second of looper time leaves the clock at 4500, and both comments have been
        // reported by then.
        assertEquals(4500, view.getCurrentTime());
        assertEquals(Arrays.asList("first", "second"), shown.texts);

        shown.texts.clear();
        view.seekTo(1500L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Playing again: 1500 plus the 500 ms idled gives 2000, within 50 ms, and only the first
        // comment is shown again.
        assertEquals(2000, view.getCurrentTime(), 50);
        assertEquals(Arrays.asList("first"), shown.texts);
    }
}
