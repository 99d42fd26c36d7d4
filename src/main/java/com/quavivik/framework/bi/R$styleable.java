/*
 * Groups the attribute IDs of the RoundedNetworkImageView styleable into one array; each index
 * constant gives one attribute's position in it, and entries 1 to 3 repeat the R$attr values.
 */
package com.quavivik.framework.bi;

public final class R$styleable {
  public static final int[] RoundedNetworkImageView={0x1010119,0x7f040512,0x7f040513,0x7f040514};
  public static final int RoundedNetworkImageView_android_src=0;
  public static final int RoundedNetworkImageView_rniv_cornerRadius=1;
  public static final int RoundedNetworkImageView_rniv_errorImage=2;
  public static final int RoundedNetworkImageView_rniv_isCircle=3;
  private R$styleable() {}
}
