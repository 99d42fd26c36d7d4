/*
 * Fixes the standard alignment span to ALIGN_NORMAL, so callers create it with no arguments.
 */
package com.quavivik.htmlparse.spans;

import android.text.Layout;
import android.text.style.AlignmentSpan;

/**
 * Paragraph alignment ALIGN_NORMAL (HTML align/text-align).
 */
public class AlignNormalSpan extends AlignmentSpan.Standard {

    public AlignNormalSpan() {
        super(Layout.Alignment.ALIGN_NORMAL);
    }
}
