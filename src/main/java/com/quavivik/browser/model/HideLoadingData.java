package com.quavivik.browser.model;

import com.quavivik.js.BaseJSModelData;

/**
 * Model of service_hideLoading; the call carries no fields.
 */
public class HideLoadingData implements BaseJSModelData {
}
