/*
 * Holds only app_name, whose ID matches the app_name constant in the sdk's R$string.
 */
package com.mitalia.media.exo;

public final class R$string {
    public static final int app_name=0x7f110050;

    private R$string () {
        super();
    }
}
