package com.quavivik.browser.model;

import com.quavivik.js.BaseJSModelData;

/**
 * Model of service_showActionBar; the call carries no fields.
 */
public class ShowActionBarData implements BaseJSModelData {
}
