package com.quavivik.imagerequest;

public final class R$string {
  /**
   * Resource id of the app_name string.
   */
  public static final int app_name = 0x7f110050;

  private R$string() {
  }
}
