/*
 * Holds one view id constant for the silence package; the private constructor prevents instances.
 */
package com.quavivik.silence;

public final class R$id {

    public static final int silenceFrameLayoutId = 0x7f090391;

    private R$id() {

    }

}
