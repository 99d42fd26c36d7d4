/*
 * Holds integer resource IDs for the three rniv_ view attributes; the private constructor blocks
 * instantiation.
 */
package com.quavivik.download;

public final class R$attr {
  public static final int rniv_cornerRadius=0x7f040512;
  public static final int rniv_errorImage=0x7f040513;
  public static final int rniv_isCircle=0x7f040514;
  private R$attr() {}
}
