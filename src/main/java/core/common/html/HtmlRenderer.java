/*
 * Turns HTML into styled text for a TextView through one shared instance, whose RenderContext
 * carries the FontRegistry that maps font family names to typefaces. Callers register font files
 * by name, and lookups build and cache a Typeface from the file or fall back to a system family of
 * that name. Each render parses with a new HtmlParser, so the registry is the only state kept
 * between renders.
 */
package core.common.html;

import android.graphics.Typeface;
import android.widget.TextView;

import app.player.listener.TextCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Renders courseware HTML into text views, drawing font families with the fonts registered for
 * the lesson (downloaded or found in the offline package).
 */
public class HtmlRenderer {

    /**
     * Created lazily by getInstance; the class-level lock keeps two threads from each making their
     * own.
     */
    private static HtmlRenderer instance;

    private final RenderContext context = new RenderContext();

    public static synchronized HtmlRenderer getInstance() {
        if (instance == null) {
            instance = new HtmlRenderer();
        }
        return instance;
    }

    public RenderContext getContext() {
        return context;
    }

    public void render(TextView textView, String html) {
        render(textView, html, null);
    }

    /**
     * Parses the HTML and hands the text to the callback, or shows it in the view when there is
     * none.
     */
    public void render(TextView textView, String html, TextCallback callback) {
        // A fresh parser per call means no parsing state carries over from one render to the next.
        CharSequence text = new HtmlParser().parse(html);
        // With a callback the view is never touched, so the caller decides where the text goes.
        if (callback != null) {
            callback.onTextReady(text);
        } else {
            textView.setText(text);
        }
    }

    public static class RenderContext {

        private final FontRegistry fontRegistry = new FontRegistry();

        public FontRegistry getFontRegistry() {
            return fontRegistry;
        }
    }

    /**
     * Font files by family name; a family with no file is looked up among the system fonts.
     */
    public static class FontRegistry {

        /**
         * Keys are lower-cased names, so "Arial" and "arial" name the same family.
         */
        private final Map<String, String> paths = new HashMap<>();

        /**
         * Built typefaces under the same lower-cased keys, system fallbacks included.
         */
        private final Map<String, Typeface> typefaces = new HashMap<>();

        public synchronized void registerFont(String name, String path) {
            if (name == null || path == null) {
                return;
            }
            paths.put(name.toLowerCase(), path);
            // Drops any cached typeface so the next lookup builds from the new file rather than
            // returning the old one.
            typefaces.remove(name.toLowerCase());
        }

        public synchronized void reset() {
            paths.clear();
            typefaces.clear();
        }

        public synchronized Typeface getTypeface(String name) {
            // A null name still gets a key, so its fallback is cached like any other.
            String key = name == null ? "" : name.toLowerCase();
            Typeface typeface = typefaces.get(key);
            if (typeface == null) {
                String path = paths.get(key);
                // The file must exist; a missing file, or one createFromFile rejects, leaves
                // typeface null for the system fallback below.
                if (path != null && new File(path).isFile()) {
                    try {
                        typeface = Typeface.createFromFile(path);
                    } catch (RuntimeException e) {
                        typeface = null;
                    }
                }
                if (typeface == null) {
                    // The original-case name is passed here, while the cache uses the lower-cased
                    // key.
                    typeface = Typeface.create(name, Typeface.NORMAL);
                }
                // The result is cached even when it is a fallback, so a file that appears later
                // under an unchanged registration is not used until registerFont or reset clears
                // the entry.
                typefaces.put(key, typeface);
            }
            return typeface;
        }
    }
}
