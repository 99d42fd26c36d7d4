/*
 * Maps a constant by name to the Universal-Image-Loader ImageScaleType. build looks up the
 * constant named after its argument, so NONE_SAFE yields ImageScaleType.NONE_SAFE.
 */
package com.quavivik.imagerequest;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * How the image loader scales a picture while decoding it; each stands for the
 * Universal-Image-Loader scale type of the same name.
 */
public enum HJImageLoaderScaleType {
    NONE_SAFE;

    public ImageScaleType build(HJImageLoaderScaleType type) {
        return ImageScaleType.valueOf(type.name());
    }
}
