/*
 * Holds one public RecycleBitmapPool reference set in the constructor, so every page given this
 * model reaches the same pool.
 */
package com.quavivik.ocs.playv5.model;

import app.whiteboard.canvas.RecycleBitmapPool;

/**
 * What the pages of one player share: the bitmap pool their whiteboards draw into.
 */
public class OCSPageSaveModel {
    public RecycleBitmapPool mPool;

    public OCSPageSaveModel(RecycleBitmapPool pool) {
        this.mPool = pool;
    }
}
