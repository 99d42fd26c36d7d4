/*
 * Describes one item of content to share: a title, description, image URI, link, optional media
 * payload and a tag of any type. Each setter stores its argument and returns the same instance, so
 * a model is built by chaining setters off create(). A ShareItemView subclass then hands the
 * finished model to its platform share call.
 */
package com.quavivik.share.model;

import java.io.Serializable;

public class ShareModel implements Serializable {
    public static final int SHARE_TYPE_DEFAULT = 0;
    public static final int SHARE_TYPE_IMAGE = 1;
    public static final int SHARE_TYPE_AUDIO = 2;
    public static final int SHARE_TYPE_APP = 3;
    public static final int SHARE_TYPE_VIDEO = 4;

    public String shareTitle;
    public String description;
    public String imageUrl;
    public String link;

    /**
     * Stays null unless shareMedia() is called; MiniProgramData is one such payload.
     */
    public BaseShareMedia shareMedia;

    /**
     * Java serialization needs any object stored here to be Serializable as well.
     */
    public Object mTag;

    public static ShareModel create() {
        return new ShareModel();
    }

    public ShareModel title(String title) {
        shareTitle = title;
        return this;
    }

    public ShareModel description(String desc) {
        description = desc;
        return this;
    }

    public ShareModel imageUri(String uri) {
        imageUrl = uri;
        return this;
    }

    public ShareModel link(String s) {
        link = s;
        return this;
    }

    public ShareModel shareMedia(BaseShareMedia shareMedia) {
        this.shareMedia = shareMedia;
        return this;
    }

    public ShareModel tag(Object o) {
        mTag = o;
        return this;
    }
}
