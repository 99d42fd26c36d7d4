/*
 * Aligns a paragraph to the edge opposite its normal start, for example the right edge in
 * left-to-right text.
 */
package com.quavivik.htmlparse.spans;

import android.text.Layout;
import android.text.style.AlignmentSpan;

/**
 * Paragraph alignment ALIGN_OPPOSITE (HTML align/text-align).
 */
public class AlignOppositeSpan extends AlignmentSpan.Standard {

    public AlignOppositeSpan() {
        super(Layout.Alignment.ALIGN_OPPOSITE);
    }
}
