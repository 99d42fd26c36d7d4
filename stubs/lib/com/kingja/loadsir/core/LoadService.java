/*
 * Stand-in for LoadSir's LoadService (com.kingja.loadsir, not served by a registry): a frame that
 * takes the target's place in its parent and shows the target.
 */
package com.kingja.loadsir.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class LoadService {

    private final FrameLayout mLoadLayout;

    LoadService(View target) {
        mLoadLayout = new FrameLayout(target.getContext());
        ViewGroup parent = (ViewGroup) target.getParent();
        ViewGroup.LayoutParams params = target.getLayoutParams();
        if (parent != null) {
            int index = parent.indexOfChild(target);
            parent.removeView(target);
            parent.addView(mLoadLayout, index, params);
        } else if (params != null) {
            mLoadLayout.setLayoutParams(params);
        }
        // The target is always what shows; LoadSir's service shows the builder's default callback
        // first when one is set.
        mLoadLayout.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public View getView() {
        return mLoadLayout;
    }
}
