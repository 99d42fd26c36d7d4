package com.quavivik.browser.model;

import com.quavivik.js.BaseJSModelData;

/**
 * Model of service_setBackgroundNotTransparent; the call carries no fields.
 */
public class SetBackgroundNotTransparentData implements BaseJSModelData {
}
