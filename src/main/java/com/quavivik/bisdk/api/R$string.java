/*
 * Holds the generated integer resource ID for the app name string.
 */
package com.quavivik.bisdk.api;

public final class R$string {
    public static final int app_name = 2131820624;

    private R$string() {
    }
}
