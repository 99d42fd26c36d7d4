/*
 * Holds integer view IDs for the media controller's widgets, which code uses to look up child
 * views in an inflated layout.
 */
package com.mitalia.hjplayer.sdk;

public final class R$id {
    public static final int controller=0x7f090108;

    public static final int current=0x7f09010e;

    public static final int fullscreen=0x7f090187;

    public static final int pause=0x7f0902e6;

    public static final int progress=0x7f090300;

    public static final int total=0x7f090422;

    private R$id () {
        super();
    }
}
