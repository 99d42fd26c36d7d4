/*
 * Seeks each effect by giving its parameter a current time and passing it to the shared
 * EffectManager, then reads the resulting view state. That state is alpha, rotation, translation,
 * scale and clip bounds, or, on text views, the spans the effect adds over a character range. Most
 * expected values are the elapsed share of the duration applied to the effect's range. One test
 * instead runs EffectAnimManager on the main looper's clock. The manager is a singleton, so it is
 * cleared after each test.
 */
package com.quavivik.ocs.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.quavivik.ocs.animation.manager.EffectAnimManager;
import com.quavivik.ocs.animation.parameter.HighLightParameter;
import com.quavivik.ocs.animation.parameter.MoveParameter;
import com.quavivik.ocs.animation.parameter.Parameter;
import com.quavivik.ocs.animation.parameter.RotationParameter;
import com.quavivik.ocs.animation.parameter.TextAlphaParameter;
import com.quavivik.ocs.animation.parameter.TextBlankFillParameter;
import com.quavivik.ocs.animation.parameter.TextBoldParameter;
import com.quavivik.ocs.animation.parameter.TextStrikeThroughParameter;
import com.quavivik.ocs.animation.parameter.TextColorParameter;
import com.quavivik.ocs.animation.parameter.TypeWriterParameter;
import com.quavivik.ocs.animation.parameter.UnderlineParameter;
import com.quavivik.ocs.animation.parameter.WipeParameter;
import com.quavivik.ocs.animation.widget.EffectTextView;
import com.quavivik.ocs.effect.span.AlphaSpan;
import com.quavivik.ocs.effect.span.BlankFillSpan;
import com.quavivik.ocs.effect.span.FontStyleSpan;
import com.quavivik.ocs.effect.span.TypeSpan;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;

/** Effects are seekable: a parameter's current time puts the view in the matching state. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EffectManagerTest {

    private final EffectManager manager = EffectManager.getInstance();

    @After
    public void tearDown() {
        manager.clear();
    }

    /**
     * Sets the id and time on the parameter and returns the same object, so parameters can be
     * built inline; tests keep the reference when they need to seek again.
     */
    private static Parameter at(Parameter p, String id, long time) {
        p.id = id;
        p.setCurrentTime(time);
        return p;
    }

    private static TextView text(String s) {
        // Builds an EffectTextView because the sector wipe test casts to it to read getPercent.
        TextView view = new EffectTextView(RuntimeEnvironment.getApplication());
        view.setText(s);
        return view;
    }

    @Test
    public void viewEffectsSeekToTheirMiddleStateAndEnd() {
        View view = new View(RuntimeEnvironment.getApplication());
        Parameter fadeIn = at(new Parameter(1, 2000), "fade", 500);
        manager.showEffect(view, fadeIn);
        // 500 of 2000 ms is a quarter, so alpha is 0.25.
        assertEquals(0.25f, view.getAlpha(), 0.001f);

        manager.showEffect(view, at(new RotationParameter(1000, 10, 90), "rot", 500));
        // Rotation goes from 10 by 90, so 10 + 90 × 0.5 = 55; its end value, 100, is asserted
        // after endRunning.
        assertEquals(55f, view.getRotation(), 0.001f);

        MoveParameter move = new MoveParameter(1000, new PointF(0, 0), Arrays.asList(new PointF(100, 40)));
        manager.showEffect(view, at(move, "move", 500));
        // Halfway along the move from (0,0) to (100,40) gives (50,20).
        assertEquals(50f, view.getTranslationX(), 0.001f);
        assertEquals(20f, view.getTranslationY(), 0.001f);
        // The first fade still counts as running after other effects were shown on the same view.
        assertTrue(manager.isRunning(view, fadeIn));

        // a seek to the end and back to the start
        fadeIn.setCurrentTime(1950);
        manager.showEffect(view, fadeIn);
        // 1950 of 2000 ms already reads as the end, alpha 1 rather than 0.975; a time of -1 gives
        // the start, alpha 0.
        assertEquals(1f, view.getAlpha(), 0.001f);
        fadeIn.setCurrentTime(-1);
        manager.showEffect(view, fadeIn);
        assertEquals(0f, view.getAlpha(), 0.001f);

        // a page change ends what is running; reset restores the view
        manager.endRunning(view);
        // endRunning leaves the move and the rotation at their end values, while the alpha from
        // the last seek stays 0.
        assertEquals(100f, view.getTranslationX(), 0.001f);
        assertEquals(100f, view.getRotation(), 0.001f);
        assertEquals(0f, view.getAlpha(), 0.001f);
        manager.reset(view);
        // reset returns rotation to its start value 10 and translation to 0, and afterwards no
        // effect runs on the view.
        assertEquals(10f, view.getRotation(), 0.001f);
        assertEquals(0f, view.getTranslationX(), 0.001f);
        assertFalse(manager.isRunning(view));
    }

    @Test
    public void zoomAndFlickerScaleAndBlinkTheView() {
        View view = new View(RuntimeEnvironment.getApplication());
        // the zoom-in overshoots to 1.1 at its middle, fading in
        manager.showEffect(view, at(new Parameter(4, 2000), "zoom", 500));
        // At 500 of 2000 ms the scale reads 1.05 and the alpha a quarter; after end the scale is
        // back at 1.
        assertEquals(1.05f, view.getScaleX(), 0.001f);
        assertEquals(0.25f, view.getAlpha(), 0.001f);
        manager.end(view);
        assertEquals(1f, view.getScaleY(), 0.001f);

        View blink = new View(RuntimeEnvironment.getApplication());
        manager.showEffect(blink, at(new Parameter(6, 1000), "flicker", 250));
        // A quarter of the 1000 ms blink reads as half alpha.
        assertEquals(0.5f, blink.getAlpha(), 0.001f);
    }

    @Test
    public void textStylesApplyOverTheirRange() {
        TextView view = text("Fill the blank");
        TextAlphaParameter fade = new TextAlphaParameter(1, 1000, 0, 4);
        manager.showEffect(view, Arrays.asList(
                at(new TextBoldParameter(1000, 0, 4), "bold", 100),
                at(new TextStrikeThroughParameter(1000, 5, 9), "strike", 500),
                at(new TextBlankFillParameter(1000, 9, 14), "blank", 100),
                at(fade, "fade", 500)));
        Spanned text = (Spanned) view.getText();
        // the strike grows with the time, the other styles switch on
        assertSpan(text, StrikethroughSpan.class, 5, 7);
        assertSpan(text, BlankFillSpan.class, 9, 14);
        assertSpan(text, FontStyleSpan.class, 0, 4);
        // the text alpha is halfway at half time
        AlphaSpan[] alpha = text.getSpans(0, 4, AlphaSpan.class);
        // Half of 255 is 127.5, read as 127; the last AlphaSpan over 0..4 is the one checked.
        assertEquals(127, alpha[alpha.length - 1].getAlpha());
    }

    @Test
    public void wipesClipTheRevealedPart() {
        View view = new View(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 200, 100);
        manager.showEffect(view, at(new WipeParameter(1000, 1), "wipe", 250));
        // A quarter of the 200 px width is revealed: left 0 to 50, at full height.
        assertEquals(new Rect(0, 0, 50, 100), view.getClipBounds());
        manager.end(view);
        assertNull(view.getClipBounds());

        EffectTextView sector = (EffectTextView) text("sector");
        manager.showEffect(sector, at(new WipeParameter(1000, 4), "sector", 400));
        // The sector wipe reports its progress as a fraction, so 400 of 1000 ms gives 0.4.
        assertEquals(0.4f, sector.getPercent(), 0.001f);
    }

    @Test
    public void textEffectsSpanTheirShareOfTheRange() {
        TextView view = text("Hello world!");
        manager.showEffect(view, Arrays.asList(
                at(new TypeWriterParameter(1000), "type", 500),
                at(new UnderlineParameter(1000, 0, 10), "under", 500),
                at(new HighLightParameter(1000, 0xffffff00, 2, 12), "high", 500),
                at(new TextColorParameter(1000, 0xffff0000, 0, 4), "color", 250)));
        Spanned text = (Spanned) view.getText();
        // "Hello world!" has 12 characters; at half time the typewriter span marks the untyped
        // half, 6..12.
        assertSpan(text, TypeSpan.class, 6, 12);
        // At half time the underline over 0..10 and the highlight over 2..12 each cover half their
        // range, 0..5 and 2..7. The colour over 0..4 at a quarter covers one character.
        assertSpan(text, UnderlineSpan.class, 0, 5);
        assertSpan(text, BackgroundColorSpan.class, 2, 7);
        assertSpan(text, ForegroundColorSpan.class, 0, 1);

        manager.reset(view);
        text = (Spanned) view.getText();
        // reset removes the underline and highlight spans from the text.
        assertEquals(0, text.getSpans(0, text.length(), UnderlineSpan.class).length);
        assertEquals(0, text.getSpans(0, text.length(), BackgroundColorSpan.class).length);
    }

    /**
     * Fails unless exactly one span of the class exists over the whole text, with the given start
     * and end; failure messages carry the class name.
     */
    private static void assertSpan(Spanned text, Class<?> kind, int start, int end) {
        Object[] spans = text.getSpans(0, text.length(), kind);
        assertEquals(kind.getSimpleName(), 1, spans.length);
        assertEquals(kind.getSimpleName(), start, text.getSpanStart(spans[0]));
        assertEquals(kind.getSimpleName(), end, text.getSpanEnd(spans[0]));
    }

    @Test
    public void animationsPlayInRealTimeAndEnd() {
        View view = new View(RuntimeEnvironment.getApplication());
        Parameter fadeOut = at(new Parameter(2, 1000), "out", -1);
        EffectAnimManager anims = EffectAnimManager.getInstance();
        anims.showAnimation(view, Arrays.asList(fadeOut));
        // EffectAnimManager plays real animations, so the looper clock is advanced. Halfway
        // through the 1000 ms animation the alpha is only bounded loosely, between 0.3 and 0.7.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(anims.isRunning(view, fadeOut));
        assertTrue(view.getAlpha() > 0.3f && view.getAlpha() < 0.7f);
        anims.end(view, fadeOut);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // end finishes the animation within the 50 ms idled, leaving its end alpha of 0.
        assertTrue(anims.isEnd(view, fadeOut));
        assertEquals(0f, view.getAlpha(), 0.001f);
        anims.resetAnimation(view);
        // resetAnimation puts the alpha back to 1 and the animation no longer runs.
        assertEquals(1f, view.getAlpha(), 0.001f);
        assertFalse(anims.isRunning(view, fadeOut));
    }
}
