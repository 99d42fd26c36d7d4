/*
 * Holds the resource ID of the app_name string; the private constructor blocks instantiation.
 */
package com.quavivik.framework.bi;

public final class R$string {
  public static final int app_name=0x7f110050;
  private R$string() {}
}
