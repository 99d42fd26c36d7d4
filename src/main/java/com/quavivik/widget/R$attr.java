package com.quavivik.widget;

/**
 * Attribute IDs read by RoundedNetworkImageView through the R$styleable index constants.
 */
public final class R$attr {
    public static final int rniv_cornerRadius = 2130969874;
    public static final int rniv_errorImage = 2130969875;
    public static final int rniv_isCircle = 2130969876;

    private R$attr() {
    }
}
