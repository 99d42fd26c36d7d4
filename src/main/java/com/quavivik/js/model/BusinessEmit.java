package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

/**
 * Gson model for a business event emitted by a page; the bridge ignores it.
 */
public class BusinessEmit implements BaseJSModelData {
}
