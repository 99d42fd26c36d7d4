/*
 * A ScrollView with only the code-side constructor, so it can be built in code but not inflated
 * from XML.
 */
package com.quavivik.ocs.playv5.ui;

import android.content.Context;
import android.widget.ScrollView;

/**
 * The vertical scroll container the question views of a page are built on.
 */
public class OCSScrollView extends ScrollView {

    public OCSScrollView(Context context) {
        super(context);
    }
}
