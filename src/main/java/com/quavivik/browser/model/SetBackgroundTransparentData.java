package com.quavivik.browser.model;

import com.quavivik.js.BaseJSModelData;

/**
 * Model of service_setBackgroundTransparent; the call carries no fields.
 */
public class SetBackgroundTransparentData implements BaseJSModelData {
}
