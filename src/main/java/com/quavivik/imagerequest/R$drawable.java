package com.quavivik.imagerequest;

public final class R$drawable {
  /**
   * Resource ids for this library's placeholder images.
   */
  public static final int imagerequest_pic_avatar_default;

  public static final int imagerequest_pic_default_dark_middle;

  public static final int imagerequest_pic_default_large;

  public static final int imagerequest_pic_default_page_light = 0x7f080139;

  static {
    imagerequest_pic_avatar_default = 0x7f080136;
    imagerequest_pic_default_dark_middle = 0x7f080137;
    imagerequest_pic_default_large = 0x7f080138;
  }

  private R$drawable() {
  }
}
