/*
 * Holds integer drawable resource IDs for the media controller, so code can pass them to Android
 * resource lookups instead of literal numbers.
 */
package com.mitalia.hjplayer.sdk;

public final class R$drawable {
    public static final int bg_media_controller_gradient=0x7f080072;

    public static final int media_controller_btn_enlarge=0x7f0801a9;

    public static final int media_controller_btn_pause=0x7f0801aa;

    public static final int media_controller_btn_play=0x7f0801ab;

    public static final int media_controller_btn_shrink=0x7f0801ac;

    public static final int media_controller_progress_knob=0x7f0801ad;

    public static final int media_controller_seek_progress=0x7f0801ae;

    /**
     * The private constructor blocks instantiation, so the class serves only as a namespace for
     * constants.
     */
    private R$drawable () {
        super();
    }
}
