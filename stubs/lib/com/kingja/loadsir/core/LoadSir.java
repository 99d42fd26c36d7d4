/*
 * Stand-in for LoadSir (com.kingja.loadsir, not served by a registry): register() puts a target
 * view into a LoadService that holds it in the target's place.
 */
package com.kingja.loadsir.core;

import android.view.View;

import com.kingja.loadsir.callback.Callback;

public class LoadSir {

    private static final LoadSir DEFAULT = new LoadSir();

    public static LoadSir getDefault() {
        return DEFAULT;
    }

    /**
     * The reload listener is ignored here; LoadSir hands it on to the callbacks' retry taps.
     */
    public LoadService register(View target, Callback.OnReloadListener onReloadListener) {
        return new LoadService(target);
    }
}
