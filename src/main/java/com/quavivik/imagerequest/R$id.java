package com.quavivik.imagerequest;

public final class R$id {
  /**
   * View tag key that holds the uri requested for a view.
   */
  public static final int hj_imageloader_tag_uri;

  static {
    hj_imageloader_tag_uri = 0x7f0901b9;
  }

  private R$id() {
  }
}
