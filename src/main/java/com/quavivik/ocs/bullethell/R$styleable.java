/*
 * Attribute ID array for RoundedNetworkImageView plus index constants into it. Indices 1 to 3
 * select the same values that R$attr declares.
 */
package com.quavivik.ocs.bullethell;

public final class R$styleable {
    private R$styleable() {}

    public static final int[] RoundedNetworkImageView = {
        16843033, 2130969874, 2130969875, 2130969876
    };

    public static final int RoundedNetworkImageView_android_src = 0;

    public static final int RoundedNetworkImageView_rniv_cornerRadius = 1;

    public static final int RoundedNetworkImageView_rniv_errorImage = 2;

    public static final int RoundedNetworkImageView_rniv_isCircle = 3;
}
