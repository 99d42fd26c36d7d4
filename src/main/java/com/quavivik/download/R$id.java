/*
 * Holds a single view-tag resource ID; the private constructor keeps the class from being
 * instantiated.
 */
package com.quavivik.download;

public final class R$id {
  public static final int restvolley_image_imageview_tag=0x7f090347;
  private R$id() {}
}
