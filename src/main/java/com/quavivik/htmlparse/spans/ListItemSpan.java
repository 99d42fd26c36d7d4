/*
 * Marks a list item paragraph with a bullet, leaving a 16-pixel gap before the text.
 */
package com.quavivik.htmlparse.spans;

import android.text.style.BulletSpan;

/**
 * An HTML list item, drawn with a bullet before it.
 */
public class ListItemSpan extends BulletSpan {

    public ListItemSpan() {
        super(16);
    }
}
