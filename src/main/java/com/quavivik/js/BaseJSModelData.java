package com.quavivik.js;

/**
 * Marker for the models that the JS bridge parses from a page's JSON argument and hands to a
 * handler.
 */
public interface BaseJSModelData {
}
