/*
 * Robolectric tests that open page 0 of course 1201 and check four of its elements, fetched by id:
 * the e1 text's font and fill, the e2 image's zoom dialog, and play and fullscreen for the e3
 * video and e4 audio. setUp gives Robolectric's media player the length of each clip the page
 * points to, so it can prepare them. Taps skip gesture detection and go straight to the page's
 * confirmed-single-tap handler. The tests wait on asynchronous work (font download, playback
 * start) through V5Courses.await before asserting.
 */
package ocs.player.element;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;

import com.quavivik.htmlparse.spans.FontFamilySpan;
import com.quavivik.ocs.playv5.V5Courses;
import com.quavivik.ocs.playv5.ui.ele.EleTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;


import app.ocs.evaluate.ui.ImageZoomDialog;
import app.player.ui.VideoDialog;
import e.i.t.j.f.dragdrop.PageView;

/** Text, image, video and audio elements of a course page (course 1201, page 1). */
@RunWith(RobolectricTestRunner.class)
public class MediaElementsTest {
    /**
     * Base address of the course's files; setUp and imageEnlargesOnTap append file names to it, so
     * it must match the base the page itself builds its media and image addresses from.
     */
    private static final String FILES = "https://files1.example/courseware/1201/";

    /**
     * Runs before each test, because the media player's registered sources are set up again for
     * every test.
     */
    @Before
    public void setUp() {
        // Robolectric's media player stands in for the device's: the clips it knows and their length
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FILES + "clip.mp4"), new ShadowMediaPlayer.MediaInfo(4000, 0));
        // The audio element's clip lasts 2000 ms, again with a preparation delay of 0 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FILES + "apple.mp3"), new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    @After
    public void tearDown() {
        // Runs after every test, whether it passed or failed.
        V5Courses.tearDown();
    }

    @Test
    public void textShowsItsHtmlInTheLessonFontDownloaded() {
        // The first page (index 0) of the course activity that CoursePages.open returns.
        PageView page = CoursePages.page(CoursePages.open(1201), 0);
        EleTextView text = CoursePages.element(page, "e1");
        // the text is drawn again once the lesson's font file has been downloaded
        V5Courses.await(() -> fontFile(text).endsWith("clock.ttf.ttf"));

        // trim() drops whitespace around the rendered HTML text, so only the words are compared.
        assertEquals("Look and listen.", text.getText().toString().trim());
        // Reads the family of the first FontFamilySpan, not the view's own typeface.
        assertEquals("SourceHanSansCN", family(text).getName());
        // The message argument prints the actual file name if the suffix check fails.
        assertTrue(fontFile(text), fontFile(text).endsWith("clock.ttf.ttf"));
        // its white fill is drawn white
        GradientDrawable fill = (GradientDrawable) ((LayerDrawable) text.getBackground()).getDrawable(0);
        // getColor() gives a ColorStateList; its default colour is the fill drawn in the normal
        // state.
        assertEquals(Color.WHITE, fill.getColor().getDefaultColor());
    }

    /**
     * Takes the first FontFamilySpan over the whole text; with no such span, the [0] access throws
     * and the test fails.
     */
    private static core.common.html.GroupEventListener family(EleTextView text) {
        Spanned spanned = (Spanned) text.getText();
        return spanned.getSpans(0, spanned.length(), FontFamilySpan.class)[0].getFontFamily();
    }

    /** Taps the middle of the page's element as a finger would. */
    private static void tap(PageView page, View element) {
        // Example: an element at screen (100, 200) of size 80x40 is tapped at (140, 220).
        int[] at = new int[2];
        element.getLocationOnScreen(at);
        float x = at[0] + element.getWidth() / 2f;
        float y = at[1] + element.getHeight() / 2f;
        // Down time 0 and meta state 0; only the position and the ACTION_UP action matter to the
        // page's tap handler.
        page.onSingleTapConfirmed(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    private static String fontFile(EleTextView text) {
        // Robolectric's shadow typeface records the description it was created from; its family
        // name holds the name of the font file that was loaded.
        return shadowOf(family(text).getTypeface()).getFontDescription().getFamilyName();
    }

    @Test
    public void imageEnlargesOnTap() {
        PageView page = CoursePages.page(CoursePages.open(1201), 0);
        tap(page, CoursePages.element(page, "e2"));

        // The zoom dialog is the most recent dialog Robolectric saw; the cast fails if the tap
        // opened something else.
        ImageZoomDialog zoom = (ImageZoomDialog) ShadowDialog.getLatestDialog();
        assertTrue(zoom.isShowing());
        assertEquals(FILES + "apple.png", zoom.url);
    }

    @Test
    public void videoAndAudioPlayFromTheirButtons() {
        PageView page = CoursePages.page(CoursePages.open(1201), 0);
        VideoElementView video = CoursePages.element(page, "e3");
        EleAudioView audio = CoursePages.element(page, "e4");

        // The video is started and confirmed playing before the audio is clicked.
        video.playButton.performClick();
        V5Courses.await(video::isPlaying);
        assertTrue(video.isPlaying());
        audio.playButton.performClick();
        V5Courses.await(audio::isPlaying);
        assertTrue(audio.isPlaying());
    }

    @Test
    public void playingVideoGoesFullscreenOnTapAndComesBackOnClose() {
        PageView page = CoursePages.page(CoursePages.open(1201), 0);
        VideoElementView video = CoursePages.element(page, "e3");
        video.playButton.performClick();
        V5Courses.await(video::isPlaying);
        // Captured before the tap so the test can follow where this same view is reparented.
        View surface = video.playerController.getVideoView();

        tap(page, video);
        VideoDialog dialog = (VideoDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // While fullscreen, the surface is a child of the dialog's container.
        assertSame(dialog.container, surface.getParent());
        assertTrue(video.isPlaying());

        dialog.closeButton.performClick();
        // Runs the work the close click posted on the main looper before the dialog's state is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertSame(video.container, surface.getParent());
        // back beneath the snapshot, as it was put at first
        assertEquals(0, video.container.indexOfChild(surface));
        assertTrue(video.isPlaying());
    }
}
