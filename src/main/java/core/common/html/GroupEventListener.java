/*
 * Immutable pairing of a font-family name with the Typeface that draws it; HtmlParser wraps one in
 * each FontFamilySpan it creates.
 */
package core.common.html;

import android.graphics.Typeface;

/**
 * A font family of the HTML text: its name and the typeface that draws it.
 */
public class GroupEventListener {

    private final String name;

    private final Typeface typeface;

    public GroupEventListener(String name, Typeface typeface) {
        this.name = name;
        this.typeface = typeface;
    }

    public String getName() {
        return name;
    }

    public Typeface getTypeface() {
        return typeface;
    }
}
