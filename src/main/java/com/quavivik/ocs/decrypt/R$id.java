/*
 * Resource ID constant for the restvolley image view tag.
 */
package com.quavivik.ocs.decrypt;

public final class R$id {
    private R$id() {}

    public static final int restvolley_image_imageview_tag = 2131297095;
}
