/*
 * Resource ID constant for the app_name string.
 */
package com.quavivik.ocs.decrypt;

public final class R$string {
    private R$string() {}

    public static final int app_name = 2131820624;
}
