package app.ocs.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.graphics.Rect;
import android.os.Looper;
import android.os.Parcel;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.quavivik.ocs.effect.EffectManager;
import com.quavivik.ocs.effect.span.BlankFillSpan;
import com.quavivik.ocs.effect.span.FontStyleSpan;
import com.quavivik.ocs.effect.span.TypeSpan;

import com.quavivik.ocs.playv5.OCSPlayerActivity;
import com.quavivik.ocs.playv5.V5Courses;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Arrays;

import e.i.t.j.f.dragdrop.PageView;
import ocs.player.element.CoursePages;

/**
 * The effects of a page's elements (course 1201, page 3, from 20 s) follow the page time: each
 * from its start to its end state at its time, a seek lands mid-effect, a page change resets them.
 */
@RunWith(RobolectricTestRunner.class)
public class EffectAnimPlayerTest {

    @After
    public void tearDown() {
        V5Courses.tearDown();
        EffectManager.getInstance().clear();
    }

    @Test
    public void viewEffectsFollowThePageTime() throws Exception {
        PageView page = CoursePages.page(CoursePages.open(1201), 2);
        View apple = CoursePages.element(page, "e10");
        View pear = CoursePages.element(page, "e11");
        View plum = CoursePages.element(page, "e13");

        page.onTimeChanged(20500);
        assertEquals(0f, apple.getAlpha(), 0.01f);
        assertEquals(0f, plum.getAlpha(), 0.01f);
        // seeks into the fade-in and the spark
        page.onTimeChanged(21500);
        assertEquals(0.25f, apple.getAlpha(), 0.01f);
        assertEquals(0.5f, pear.getAlpha(), 0.01f);
        page.onTimeChanged(25000);
        assertEquals(1f, apple.getAlpha(), 0.01f);
        assertEquals(1f, pear.getAlpha(), 0.01f);
        // half of a 90 degree turn from 10, half of the way to (200, 100)
        assertEquals(55f, apple.getRotation(), 0.01f);
        float toX = ScreenUtils2.getInstance().toScreenX(200) - ScreenUtils2.getInstance().toScreenX(400);
        assertEquals(toX / 2, pear.getTranslationX(), 1f);
        page.onTimeChanged(28000);
        assertEquals(100f, apple.getRotation(), 0.01f);
        assertEquals(toX, pear.getTranslationX(), 1f);
        assertEquals(1.1f, apple.getScaleX(), 0.01f);
        assertEquals(new Rect(0, 0, plum.getWidth() / 2, plum.getHeight()), plum.getClipBounds());
        page.onTimeChanged(30000);
        assertEquals(1f, apple.getScaleX(), 0.01f);
        assertNull(plum.getClipBounds());

        // a seek back to the page start, then a page change mid-effect
        page.onTimeChanged(20100);
        assertEquals(10f, apple.getRotation(), 0.01f);
        assertEquals(0f, pear.getTranslationX(), 0.01f);
        page.onTimeChanged(25000);
        page.onHide();
        page.resetPage();
        assertEquals(10f, apple.getRotation(), 0.01f);
        assertEquals(0f, apple.getAlpha(), 0.01f);
        assertFalse(EffectManager.getInstance().isRunning(apple));
    }

    @Test
    public void aPageThatKeepsItsLeavingStateComesBackWithItsEffects() {
        OCSPlayerActivity activity = CoursePages.open(1410);
        PageView kept = CoursePages.page(activity, 6);
        // the first time of a page that keeps its state only marks the page as entered
        kept.onTimeChanged(60100);
        kept.onTimeChanged(61500);
        assertEquals(0.25f, ((View) CoursePages.element(kept, "e70")).getAlpha(), 0.01f);
        // far enough away that its view goes; it is built again with its state kept
        CoursePages.page(activity, 0);
        kept = CoursePages.page(activity, 6);
        kept.onTimeChanged(60100);
        kept.onTimeChanged(61500);
        assertEquals(0.25f, ((View) CoursePages.element(kept, "e70")).getAlpha(), 0.01f);
    }

    @Test
    public void textEffectsSpanTheirLettersAtTheirTimes() throws Exception {
        PageView page = CoursePages.page(CoursePages.open(1201), 2);
        TextView text = CoursePages.element(page, "e12");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // "Hello colourful world": typing, then underline, highlight, colour; bold, italic, strike, blank
        page.onTimeChanged(22000);
        assertSpan(text, TypeSpan.class, 10, 21);
        page.onTimeChanged(25000);
        assertSpan(text, UnderlineSpan.class, 0, 2);
        page.onTimeChanged(28000);
        assertSpan(text, UnderlineSpan.class, 0, 5);
        assertSpan(text, BackgroundColorSpan.class, 6, 10);
        page.onTimeChanged(31000);
        assertSpan(text, ForegroundColorSpan.class, 16, 18);
        page.onTimeChanged(36500);
        assertEquals(1, style(text, 2)[0]);
        assertEquals(1, style(text, 8)[1]);
        assertSpan(text, StrikethroughSpan.class, 16, 21);
        assertSpan(text, BlankFillSpan.class, 0, 5);
    }

    /** The bold and italic flags of the last style span over a letter (as it writes them). */
    private static int[] style(TextView view, int letter) {
        FontStyleSpan[] spans = ((Spanned) view.getText()).getSpans(letter, letter + 1, FontStyleSpan.class);
        Parcel parcel = Parcel.obtain();
        spans[spans.length - 1].writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return new int[]{parcel.readInt(), parcel.readInt()};
    }

    /** The one non-empty span of a kind covers the letters from start to end. */
    private static void assertSpan(TextView view, Class<?> kind, int start, int end) {
        Spanned text = (Spanned) view.getText();
        Object[] spans = Arrays.stream(text.getSpans(0, text.length(), kind))
                .filter(span -> text.getSpanEnd(span) > text.getSpanStart(span)).toArray();
        assertEquals(kind.getSimpleName(), 1, spans.length);
        assertEquals(kind.getSimpleName(), start, text.getSpanStart(spans[0]));
        assertEquals(kind.getSimpleName(), end, text.getSpanEnd(spans[0]));
    }
}
