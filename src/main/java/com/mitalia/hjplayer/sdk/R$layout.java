/*
 * Holds the single layout resource ID used for the media controller.
 */
package com.mitalia.hjplayer.sdk;

public final class R$layout {
    public static final int hj_media_controller=0x7f0c0073;

    private R$layout () {
        super();
    }
}
