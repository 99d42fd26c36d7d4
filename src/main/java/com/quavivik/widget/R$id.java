package com.quavivik.widget;

/**
 * View and tag resource IDs; constants only, the class is never instantiated.
 */
public final class R$id {
    public static final int loadingWidgetView = 2131296847;
    public static final int minWidgetImageView = 2131296896;
    public static final int refreshWidgetView = 2131297091;
    public static final int restvolley_image_imageview_tag = 2131297095;
    public static final int widgetWebView = 2131297420;

    private R$id() {
    }
}
