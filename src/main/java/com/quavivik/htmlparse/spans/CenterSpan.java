/*
 * Centres a paragraph between the layout's edges by applying the ALIGN_CENTER layout alignment.
 */
package com.quavivik.htmlparse.spans;

import android.text.Layout;
import android.text.style.AlignmentSpan;

/**
 * Centred paragraph (HTML align="center" or text-align: center).
 */
public class CenterSpan extends AlignmentSpan.Standard {

    public CenterSpan() {
        super(Layout.Alignment.ALIGN_CENTER);
    }
}
