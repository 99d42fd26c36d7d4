/*
 * Carries an HTML anchor's target URL; all of its behaviour comes from the platform URLSpan.
 */
package com.quavivik.htmlparse.spans;

import android.text.style.URLSpan;

/**
 * Link of an HTML anchor; the text views turn it into their own clickable link span.
 */
public class HJURLSpan extends URLSpan {

    public HJURLSpan(String url) {
        super(url);
    }
}
