/*
 * Frame layout whose expanded state is nothing more than its visibility, changed at once without
 * animation.
 */
package com.quavivik.supermenu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The panel under a note of a CompoundSelectableTextView: shown when expanded.
 */
public class ExpandableLayout extends FrameLayout {

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * INVISIBLE also counts as collapsed, since only VISIBLE is checked.
     */
    public boolean isExpanded() {
        return getVisibility() == VISIBLE;
    }

    public void expand() {
        setVisibility(VISIBLE);
    }

    public void collapse() {
        // GONE rather than INVISIBLE, so the collapsed panel takes no space in the layout.
        setVisibility(GONE);
    }
}
