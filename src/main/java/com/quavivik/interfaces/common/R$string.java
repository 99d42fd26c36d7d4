/*
 * Holds the app_name string resource ID; the private constructor blocks instantiation.
 */
package com.quavivik.interfaces.common;

public final class R$string
{
    private R$string()
    {
    }

    public static final int app_name = 0x7f110050;
}
