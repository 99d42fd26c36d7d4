/*
 * Adds nothing to Volley's ImageLoader; it only passes the queue and the cache up to the parent
 * constructor.
 */
package com.quavivik.restvolley.image;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;

/**
 * Volley's image loader under RestVolley's name (its ImageListener and ImageContainer).
 */
public class ImageLoaderCompat extends ImageLoader {

    public ImageLoaderCompat(RequestQueue queue, ImageCache imageCache) {
        super(queue, imageCache);
    }
}
