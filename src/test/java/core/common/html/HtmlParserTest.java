/*
 * Checks that HtmlParser turns courseware markup into text plus one span per style, and that
 * HtmlRenderer falls back when a registered font cannot load. Tag and attribute names are given in
 * both cases to show they are matched either way. The qualifiers give a 640 px wide mdpi screen.
 * Against the 1280 design width this gives a scale of 0.5, which applies to sizes and line heights
 * in design units.
 */
package core.common.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.quavivik.htmlparse.spans.CenterSpan;
import com.quavivik.htmlparse.spans.FontFamilySpan;
import com.quavivik.htmlparse.spans.HJURLSpan;
import com.quavivik.htmlparse.spans.LineHeightSpan;
import com.quavivik.htmlparse.spans.SubscriptSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.ocs.playback.ScreenUtils2;

/** Courseware HTML becomes styled text with the spans the player keeps. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w640dp-h360dp-land-mdpi")
public class HtmlParserTest {

    @Test
    public void coursewareMarkupBecomesSpans() {
        // Sets the design width that, with the 640 px screen, gives the 0.5 scale the size and
        // line-height assertions rely on.
        ScreenUtils2.getInstance().setDesignSize(1280, 720);
        Spanned text = new HtmlParser().parse("<P ALIGN=\"CENTER\"><FONT FACE=\"Arial\" SIZE=\"20\" COLOR=\"#FF0000\">Hi <B>there</B></FONT></P>"
                + "<p style=\"line-height:40px\"><a href=\"https://lessons1.example/x\">link</a> H<sub>2</sub>O</p>");
        // Each paragraph ends in a newline, and the tags leave only their text behind.
        assertEquals("Hi there\nlink H2O", text.toString());

        AbsoluteSizeSpan size = one(text, AbsoluteSizeSpan.class);
        assertEquals(10, size.getSize()); // 20 design units at scale 0.5 (640 px for 1280)
        assertEquals(0, text.getSpanStart(size));
        assertEquals(0xffff0000, one(text, ForegroundColorSpan.class).getForegroundColor());
        assertEquals("Arial", one(text, FontFamilySpan.class).getFontFamily().getName());
        assertEquals(0, text.getSpanStart(one(text, CenterSpan.class)));
        // A line-height of 40px in the style is scaled by 0.5 to 20.
        assertEquals(20, one(text, LineHeightSpan.class).getLineHeight());
        assertEquals("https://lessons1.example/x", one(text, HJURLSpan.class).getURL());
        assertEquals("2", text.subSequence(text.getSpanStart(one(text, SubscriptSpan.class)),
                text.getSpanEnd(one(text, SubscriptSpan.class))).toString());

        // an align beside a style keeps both
        Spanned aligned = new HtmlParser().parse("<p align=\"center\" style=\"line-height:40px\">x</p>");
        // Alignment from the attribute and line height from the style attribute both give spans on
        // one paragraph.
        assertEquals(0, aligned.getSpanStart(one(aligned, CenterSpan.class)));
        assertEquals(20, one(aligned, LineHeightSpan.class).getLineHeight());
    }

    @Test
    public void rendererUsesRegisteredFontsAndFallsBack() {
        HtmlRenderer renderer = HtmlRenderer.getInstance();
        // The font file path does not exist, so the renderer must still produce a usable typeface
        // for this face.
        renderer.getContext().getFontRegistry().registerFont("Missing", "/no/such/font.ttf");
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        renderer.render(view, "<font face=\"Missing\">x</font>");
        FontFamilySpan span = one((Spanned) view.getText(), FontFamilySpan.class);
        assertTrue(span.getFontFamily().getTypeface() != null);
        // The renderer is a shared instance, so the registration is undone to keep it out of later
        // tests.
        renderer.getContext().getFontRegistry().reset();
    }

    /**
     * Returns the only span of the given kind over the whole text. The class's simple name is the
     * failure message when there are zero or several.
     */
    private static <T> T one(Spanned text, Class<T> kind) {
        T[] spans = text.getSpans(0, text.length(), kind);
        assertEquals(kind.getSimpleName(), 1, spans.length);
        return spans[0];
    }
}
