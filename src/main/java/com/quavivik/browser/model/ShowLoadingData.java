package com.quavivik.browser.model;

import com.quavivik.js.BaseJSModelData;

/**
 * Model of service_showLoading; the call carries no fields.
 */
public class ShowLoadingData implements BaseJSModelData {
}
