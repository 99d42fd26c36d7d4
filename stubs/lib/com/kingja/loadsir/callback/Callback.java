/*
 * Stand-in for LoadSir's Callback (com.kingja.loadsir, not served by a registry): a load state
 * whose layout a subclass names, and the listener for a retry tap.
 */
package com.kingja.loadsir.callback;

import android.view.View;

/**
 * Inflates no view and wires no retry tap here; LoadSir's Callback inflates onCreateView() and
 * calls onReload when its view is tapped.
 */
public abstract class Callback {

    protected abstract int onCreateView();

    public interface OnReloadListener {
        void onReload(View v);
    }
}
