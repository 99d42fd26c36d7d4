/*
 * Integer resource IDs for three rniv attributes; R$styleable in this package lists the same
 * values.
 */
package com.quavivik.ocs.decrypt;

public final class R$attr {
    private R$attr() {}

    public static final int rniv_cornerRadius = 2130969874;

    public static final int rniv_errorImage = 2130969875;

    public static final int rniv_isCircle = 2130969876;
}
