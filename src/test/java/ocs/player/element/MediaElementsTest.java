package ocs.player.element;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavivik.htmlparse.spans.FontFamilySpan;
import com.quavivik.ocs.player.activity.OCSPlayerImageActivity;
import com.quavivik.ocs.player.adapter.OCSPagerAdapter;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.playv5.V5Courses;
import com.quavivik.ocs.playv5.ui.ele.EleTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;

import app.ocs.evaluate.ui.ImageZoomDialog;
import app.player.ui.VideoDialog;
import core.common.html.HtmlRenderer;
import e.i.t.j.f.dragdrop.PageView;
import ocs.PlayerModel;
import ocs.element.view.FillQuestionView;
import ocs.parser.ParserHelper;
import stubs.server.StubServer;

/** Text, image, video and audio elements of a course page (course 1201, page 1). */
@RunWith(RobolectricTestRunner.class)
public class MediaElementsTest {
    private static final String FILES = "https://files1.example/courseware/1201/";

    @Before
    public void setUp() {
        // Robolectric's media player stands in for the device's: the clips it knows and their length
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FILES + "clip.mp4"), new ShadowMediaPlayer.MediaInfo(4000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FILES + "apple.mp3"), new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    @After
    public void tearDown() {
        V5Courses.tearDown();
    }

    @Test
    public void textShowsItsHtmlInTheLessonFontDownloaded() {
        PageView page = CoursePages.page(CoursePages.open(1201), 0);
        EleTextView text = CoursePages.element(page, "e1");
        // the text is drawn again once the lesson's font file has been downloaded
        V5Courses.await(() -> fontFile(text).endsWith("clock.ttf.ttf"));

        assertEquals("Look and listen.", text.getText().toString().trim());
        assertEquals("SourceHanSansCN", family(text).getName());
        assertTrue(fontFile(text), fontFile(text).endsWith("clock.ttf.ttf"));
    }

    private static core.common.html.GroupEventListener family(EleTextView text) {
        Spanned spanned = (Spanned) text.getText();
        return spanned.getSpans(0, spanned.length(), FontFamilySpan.class)[0].getFontFamily();
    }

    /** Taps the middle of the page's element as a finger would. */
    private static void tap(PageView page, View element) {
        int[] at = new int[2];
        element.getLocationOnScreen(at);
        float x = at[0] + element.getWidth() / 2f;
        float y = at[1] + element.getHeight() / 2f;
        page.onSingleTapConfirmed(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    private static String fontFile(EleTextView text) {
        return shadowOf(family(text).getTypeface()).getFontDescription().getFamilyName();
    }

    @Test
    public void imageEnlargesOnTap() {
        PageView page = CoursePages.page(CoursePages.open(1201), 0);
        tap(page, CoursePages.element(page, "e2"));

        ImageZoomDialog zoom = (ImageZoomDialog) ShadowDialog.getLatestDialog();
        assertTrue(zoom.isShowing());
        assertEquals(FILES + "apple.png", zoom.url);
    }

    @Test
    public void videoAndAudioPlayFromTheirButtons() {
        PageView page = CoursePages.page(CoursePages.open(1201), 0);
        VideoElementView video = CoursePages.element(page, "e3");
        EleAudioView audio = CoursePages.element(page, "e4");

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
        View surface = video.playerController.getVideoView();

        tap(page, video);
        VideoDialog dialog = (VideoDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertSame(dialog.container, surface.getParent());
        assertTrue(video.isPlaying());

        dialog.closeButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertSame(video.container, surface.getParent());
        assertTrue(video.isPlaying());
    }

    @Test
    public void olderPlayersQuestionPictureOpensInTheImageViewer() throws Exception {
        V5Courses.setUp();
        // an offline lesson of the older player: its index.xml and, beside it, the question's picture
        File lesson = new File(RuntimeEnvironment.getApplication().getFilesDir(), "1301");
        lesson.mkdirs();
        Files.copy(getClass().getResourceAsStream("/courseware/1201/apple.png"), new File(lesson, "apple.png").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        Files.write(new File(lesson, "index.xml").toPath(), ("<lesson id=\"1301\" title=\"Fruit\" version=\"3\" width=\"1280\""
                + " height=\"720\" startStory=\"main\"><story id=\"main\"><page id=\"p1\" type=\"question\" start=\"0\""
                + " end=\"10\"><layer id=\"l1\" base=\"true\"><question id=\"q1\" mode=\"2\" answer=\"apple\"><items key="
                + "\"questionPic\"><item type=\"image\">apple.png</item></items></question></layer></page></story></lesson>")
                .getBytes(StandardCharsets.UTF_8));
        OCSItemEntity item = new OCSItemEntity();
        item.mLessonID = 1301;
        item.mMediaPath = lesson.getPath();
        PlayerModel.getInstance().setOcsItems(Collections.singletonList(item));
        PlayerModel.getInstance().setItemIndex(0);
        // as the launcher reads an offline lesson, then the older player parses its pages
        PlayerModel.getInstance().setLessonInfo(ParserHelper.parseLessonFile(item.mMediaPath, "index.xml"));
        assertEquals(0, PlayerModel.getInstance().parseLesson(item.mMediaPath, "index.xml"));
        // the older player's pager builds the question page (the player itself opens an offline lesson
        // only past the licence check, whose stand-in refuses)
        Activity player = Robolectric.setupActivity(Activity.class);
        FrameLayout pager = new FrameLayout(player);
        ViewGroup page = (ViewGroup) new OCSPagerAdapter(player, 1, null).instantiateItem(pager, 0);
        FillQuestionView question = null;
        for (int i = 0; i < page.getChildCount(); i++) {
            question = page.getChildAt(i) instanceof FillQuestionView ? (FillQuestionView) page.getChildAt(i) : question;
        }

        question.imageView.performClick();
        Intent shown = shadowOf(player).getNextStartedActivity();
        assertEquals(new File(lesson, "apple.png").getPath(), shown.getStringExtra("imgUrl"));
        OCSPlayerImageActivity viewer = Robolectric.buildActivity(OCSPlayerImageActivity.class, shown).setup().get();
        assertEquals(16, ((BitmapDrawable) viewer.imageViewer.getDrawable()).getBitmap().getWidth());
        viewer.backButton.performClick();
        assertTrue(viewer.isFinishing());
        // the viewer set the process-wide loader up on this test's application
        ImageLoader.getInstance().destroy();
    }
}
