package com.quavivik.browser.model;

import com.quavivik.js.BaseJSModelData;

/**
 * Model of a JS call that takes no input.
 */
public class EmptyJSModelData implements BaseJSModelData {
}
