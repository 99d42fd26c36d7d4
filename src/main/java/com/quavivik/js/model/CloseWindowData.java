package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

/**
 * Gson model for closing the page's window; it carries no fields.
 */
public class CloseWindowData implements BaseJSModelData {
}
