package com.quavivik.browser.model;

import com.quavivik.js.BaseJSModelData;

/**
 * Model of service_getEnvironment; the call carries no fields.
 */
public class ServiceEnvironment implements BaseJSModelData {
}
