package com.quavivik.widget;

public final class R$styleable {
    /**
     * The index constants below are positions in this array, so reordering its entries breaks
     * every index.
     */
    public static final int[] RoundedNetworkImageView = {16843033, 2130969874, 2130969875, 2130969876};
    public static final int RoundedNetworkImageView_android_src = 0;
    public static final int RoundedNetworkImageView_rniv_cornerRadius = 1;
    public static final int RoundedNetworkImageView_rniv_errorImage = 2;
    public static final int RoundedNetworkImageView_rniv_isCircle = 3;

    private R$styleable() {
    }
}
