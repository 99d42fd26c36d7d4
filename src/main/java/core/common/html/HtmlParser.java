/*
 * Turns HTML into a Spannable in three steps. prepare rewrites the markup so that sizes and line
 * heights appear as private hjsize_N and hjline_N tags, Html.fromHtml parses the result while
 * SizeTagHandler turns those tags into AbsoluteSizeSpan and LineHeightSpan, and replaceSpans then
 * swaps platform spans for the player's own span classes. Trailing line breaks are trimmed between
 * parsing and replacement. prepare rewrites only font, p, d, div and span tags and pairs each
 * closing tag with the latest opening one through a stack.
 */
package core.common.html;

import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.BulletSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;

import com.quavivik.htmlparse.spans.AlignNormalSpan;
import com.quavivik.htmlparse.spans.AlignOppositeSpan;
import com.quavivik.htmlparse.spans.CenterSpan;
import com.quavivik.htmlparse.spans.FontFamilySpan;
import com.quavivik.htmlparse.spans.HJURLSpan;
import com.quavivik.htmlparse.spans.LineHeightSpan;
import com.quavivik.htmlparse.spans.ListItemSpan;
import com.quavivik.htmlparse.spans.SubscriptSpan;
import com.quavivik.htmlparse.spans.SuperscriptSpan;

import org.xml.sax.XMLReader;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.ocs.playback.ScreenUtils2;

/**
 * Parses the HTML of a text element (the courseware's font/paragraph markup and common HTML) into
 * styled text. Font sizes and line heights are design units, turned into pixels at the current
 * screen scale; font families are drawn with the fonts registered in HtmlRenderer.
 */
public class HtmlParser {

    /**
     * Captures the slash of a closing tag, the tag name and the raw attributes; the \b keeps names
     * such as pre or dl from matching p or d.
     */
    private static final Pattern TAG = Pattern.compile("<(/?)(font|p|d|div|span)\\b([^>]*)>", Pattern.CASE_INSENSITIVE);
    /**
     * Size attribute of a font tag, quoted or not and with optional decimals: size="14.5" yields
     * 14.5.
     */
    private static final Pattern SIZE_ATTR = Pattern.compile("\\bsize\\s*=\\s*\"?(\\d+(?:\\.\\d+)?)", Pattern.CASE_INSENSITIVE);
    private static final Pattern ALIGN_ATTR = Pattern.compile("\\balign\\s*=\\s*\"?(left|center|right)", Pattern.CASE_INSENSITIVE);
    /**
     * Takes the CSS font-size number whatever unit follows it.
     */
    private static final Pattern FONT_SIZE_STYLE = Pattern.compile("font-size\\s*:\\s*(\\d+(?:\\.\\d+)?)", Pattern.CASE_INSENSITIVE);
    /**
     * Only pixel line heights match; a unitless or em value is ignored by prepare.
     */
    private static final Pattern LINE_HEIGHT_STYLE = Pattern.compile("line-height\\s*:\\s*(\\d+(?:\\.\\d+)?)px", Pattern.CASE_INSENSITIVE);
    /**
     * Finds where a quoted style value begins, so a rule can be inserted at its start.
     */
    private static final Pattern STYLE_ATTR = Pattern.compile("\\bstyle\\s*=\\s*[\"']", Pattern.CASE_INSENSITIVE);

    public Spannable parse(String html) {
        // Null input becomes an empty string, giving an empty result.
        if (html == null) {
            html = "";
        }
        Spanned spanned;
        // API 24 and later take a mode, and FROM_HTML_MODE_COMPACT separates block elements with a
        // single line break rather than two.
        if (Build.VERSION.SDK_INT >= 24) {
            spanned = Html.fromHtml(prepare(html), Html.FROM_HTML_MODE_COMPACT, null, new SizeTagHandler());
        } else {
            // Older releases use the legacy parser, which has no mode argument.
            spanned = Html.fromHtml(prepare(html), null, new SizeTagHandler());
        }
        // Block ends leave trailing line breaks that would add empty lines.
        int end = spanned.length();
        // For example, "Hi\n\n" is cut down to "Hi".
        while (end > 0 && spanned.charAt(end - 1) == '\n') {
            end--;
        }
        // Copies the spans as well, clipping those that reached into the cut line breaks; the
        // builder is mutable so replaceSpans can edit it.
        SpannableStringBuilder text = new SpannableStringBuilder(spanned, 0, end);
        replaceSpans(text);
        return text;
    }

    /**
     * Sizes and line heights given as attributes or styles become tags the tag handler sees
     * ("hjsize_N" inside the element, "hjline_N" around it); an align attribute becomes the
     * text-align style.
     */
    static String prepare(String html) {
        StringBuilder out = new StringBuilder();
        // One entry per open matched tag: the size tag it opened, if any, followed by its line tag
        // or null, so the last element is always the line slot.
        Deque<List<String>> open = new ArrayDeque<>();
        Matcher m = TAG.matcher(html);
        int last = 0;
        // Text between matched tags is copied untouched; only the matched tags are rewritten.
        while (m.find()) {
            out.append(html, last, m.start());
            last = m.end();
            String attrs = m.group(3);
            // An empty slash group means an opening tag.
            if (m.group(1).isEmpty()) {
                List<String> inner = new ArrayList<>();
                Matcher align = ALIGN_ATTR.matcher(attrs);
                String tag = m.group(0);
                // An explicit text-align already in the attributes takes priority, so align is
                // converted only when none is present.
                if (align.find() && !attrs.toLowerCase(Locale.US).contains("text-align")) {
                    String a = align.group(1).toLowerCase(Locale.US);
                    // left becomes start and right becomes end, while center stays; align="right"
                    // gives text-align:end.
                    String textAlign = "text-align:" + (a.equals("right") ? "end" : a.equals("left") ? "start" : a);
                    Matcher style = STYLE_ATTR.matcher(attrs);
                    if (style.find()) {
                        // Inserts the rule at the start of the existing style value, so
                        // style="color:red" becomes style="text-align:end; color:red".
                        tag = "<" + m.group(2) + attrs.substring(0, style.end()) + textAlign + "; " + attrs.substring(style.end()) + ">";
                    } else {
                        // Without a style attribute one is added in front of the others: <p
                        // align="center"> becomes <p style="text-align:center" align="center">.
                        tag = "<" + m.group(2) + " style=\"" + textAlign + "\"" + attrs + ">";
                    }
                }
                // A line height is a paragraph style, so its tag wraps the whole element with the
                // line break that ends it.
                Matcher line = LINE_HEIGHT_STYLE.matcher(attrs);
                // Rounded because the value travels in the tag name: line-height:20.6px gives
                // hjline_21.
                String lineTag = line.find() ? "hjline_" + Math.round(Float.parseFloat(line.group(1))) : null;
                if (lineTag != null) {
                    out.append('<').append(lineTag).append('>');
                }
                out.append(tag);
                // font tags take their size from the size attribute and other tags from a CSS
                // font-size; <font size="14"> is followed by <hjsize_14>.
                Matcher size = m.group(2).equalsIgnoreCase("font") ? SIZE_ATTR.matcher(attrs) : FONT_SIZE_STYLE.matcher(attrs);
                if (size.find()) {
                    inner.add("hjsize_" + Math.round(Float.parseFloat(size.group(1))));
                    // Opened inside the element, so the size covers only its content.
                    out.append("<").append(inner.get(0)).append('>');
                }
                // Added even when null, so the closing branch can always take the last element as
                // the line slot.
                inner.add(lineTag);
                open.push(inner);
            } else {
                // A closing tag with nothing open gets an empty list, so only the tag itself is
                // written.
                List<String> inner = open.isEmpty() ? new ArrayList<String>() : open.pop();
                // Takes the line slot off first; the tags left are the inner ones, closed in
                // reverse order before the element itself closes.
                String lineTag = inner.isEmpty() ? null : inner.remove(inner.size() - 1);
                for (int i = inner.size() - 1; i >= 0; i--) {
                    out.append("</").append(inner.get(i)).append('>');
                }
                out.append(m.group(0));
                if (lineTag != null) {
                    // Closed after the element so its span includes the paragraph's break, as in
                    // </p></hjline_21>.
                    out.append("</").append(lineTag).append('>');
                }
            }
        }
        out.append(html.substring(last));
        return out.toString();
    }

    /**
     * Receives the hjsize_N and hjline_N tags that Html.fromHtml does not know and turns each
     * opening and closing pair into a span over the text produced between them. Separate stacks
     * let size tags and line tags nest independently of each other.
     */
    private static class SizeTagHandler implements Html.TagHandler {

        /**
         * Each entry holds the output length at the opening tag and the design value read from the
         * tag name.
         */
        private final Deque<int[]> sizes = new ArrayDeque<>();
        private final Deque<int[]> lines = new ArrayDeque<>();

        @Override
        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
            tag = tag.toLowerCase(Locale.US);
            boolean size = tag.startsWith("hjsize");
            // Every other unknown tag is ignored here.
            if (!size && !tag.startsWith("hjline")) {
                return;
            }
            Deque<int[]> stack = size ? sizes : lines;
            if (opening) {
                // Reads the number after the underscore: hjsize_14 gives 14.
                int value = Integer.parseInt(tag.substring(tag.indexOf('_') + 1));
                stack.push(new int[]{output.length(), value});
            } else if (!stack.isEmpty()) {
                int[] start = stack.pop();
                // An element that produced no text gets no span, as a zero-length span would style
                // nothing.
                if (start[0] < output.length()) {
                    int px = ScreenUtils2.getInstance().toPixels(start[1]);
                    Object span = size ? new AbsoluteSizeSpan(px) : new LineHeightSpan(px);
                    // EXCLUSIVE_EXCLUSIVE keeps the span from growing when text is later inserted
                    // at its edges.
                    output.setSpan(span, start[0], output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    /**
     * Swaps the platform's spans for the ones the player keeps and restores.
     */
    private static void replaceSpans(SpannableStringBuilder text) {
        // The array is taken once up front, so spans added inside the loop are not visited.
        Object[] spans = text.getSpans(0, text.length(), Object.class);
        for (Object span : spans) {
            Object replacement = null;
            if (span instanceof TypefaceSpan) {
                // The family name is looked up in HtmlRenderer's font registry, and the name
                // travels with its typeface inside a GroupEventListener.
                String family = ((TypefaceSpan) span).getFamily();
                replacement = new FontFamilySpan(new GroupEventListener(family,
                        HtmlRenderer.getInstance().getContext().getFontRegistry().getTypeface(family)));
            } else if (span instanceof URLSpan && !(span instanceof HJURLSpan)) {
                // Spans that are already of the player's own classes are left as they are.
                replacement = new HJURLSpan(((URLSpan) span).getURL());
            } else if (span instanceof AlignmentSpan && !(span instanceof CenterSpan
                    || span instanceof AlignNormalSpan || span instanceof AlignOppositeSpan)) {
                Layout.Alignment alignment = ((AlignmentSpan) span).getAlignment();
                // ALIGN_CENTER maps to CenterSpan, ALIGN_OPPOSITE to AlignOppositeSpan and
                // anything else to AlignNormalSpan, so the text-align:end written by prepare
                // arrives as AlignOppositeSpan.
                replacement = alignment == Layout.Alignment.ALIGN_CENTER ? new CenterSpan()
                        : alignment == Layout.Alignment.ALIGN_OPPOSITE ? new AlignOppositeSpan() : new AlignNormalSpan();
            } else if (span instanceof android.text.style.SubscriptSpan && !(span instanceof SubscriptSpan)) {
                replacement = new SubscriptSpan();
            } else if (span instanceof android.text.style.SuperscriptSpan && !(span instanceof SuperscriptSpan)) {
                replacement = new SuperscriptSpan();
            } else if (span instanceof BulletSpan && !(span instanceof ListItemSpan)) {
                // The new ListItemSpan is built without arguments, so the platform bullet's gap
                // and colour are not carried over.
                replacement = new ListItemSpan();
            }
            if (replacement != null) {
                int start = text.getSpanStart(span);
                int end = text.getSpanEnd(span);
                // Position and flags are read before removal, because they can no longer be read
                // once the span is removed.
                int flags = text.getSpanFlags(span);
                text.removeSpan(span);
                // The replacement takes the same range and flags, so paragraph spans keep their
                // paragraph boundaries.
                text.setSpan(replacement, start, end, flags);
            }
        }
    }
}
