/*
 * Describes a resource by type, extension and URL, three strings assigned once in the constructor
 * and returned unchanged; no value is parsed or checked, so an extension that disagrees with the
 * URL is kept as given.
 */
package com.quavivik.ocs.player.djinni;

public class ResourceInfo {
    public final String mType;
    public final String mExtension;
    public final String mUrl;

    public ResourceInfo(
            String type,
            String extension,
            String url) {
        this.mType = type;
        this.mExtension = extension;
        this.mUrl = url;
    }

    public String getExtension() {
        return mExtension;
    }

    public String getType() {
        return mType;
    }

    public String getUrl() {
        return mUrl;
    }

    @Override
    public String toString() {
        return "ResourceInfo{" +
            "mType=" + mType +
            ",mExtension=" + mExtension +
            ",mUrl=" + mUrl +
            "}";
    }
}
