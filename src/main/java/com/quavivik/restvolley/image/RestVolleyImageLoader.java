/*
 * Keeps one process-wide Volley image loader. It sends image requests on the default engine's
 * queue and keeps decoded bitmaps in a small memory cache under the loader's cache keys.
 */
package com.quavivik.restvolley.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.quavivik.restvolley.RestVolley;

/**
 * The app-wide image loader: images come through the "webapi" engine and stay in a small memory
 * cache.
 */
public class RestVolleyImageLoader extends ImageLoaderCompat {

    private static RestVolleyImageLoader instance;

    private RestVolleyImageLoader(Context context) {
        super(RestVolley.newRequestEngine(context, RestVolley.DEFAULT_ENGINE).requestQueue, new ImageCache() {
            // sizeOf is not overridden, so the cache counts entries: it holds the 20 most recent
            // bitmaps whatever their byte size.
            private final LruCache<String, Bitmap> cache = new LruCache<>(20);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    public static synchronized RestVolleyImageLoader instance(Context context) {
        if (instance == null) {
            // Built from the application context, so the singleton holds no activity; after the
            // first call the context passed in is ignored.
            instance = new RestVolleyImageLoader(context.getApplicationContext());
        }
        return instance;
    }

    /** Must be called on the main thread; the listener hears there. */
    public ImageContainer loadImage(String url, ImageListener listener) {
        return get(url, listener);
    }
}
