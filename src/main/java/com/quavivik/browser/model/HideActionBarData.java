package com.quavivik.browser.model;

import com.quavivik.js.BaseJSModelData;

/**
 * Model of service_hideActionBar; the call carries no fields.
 */
public class HideActionBarData implements BaseJSModelData {
}
