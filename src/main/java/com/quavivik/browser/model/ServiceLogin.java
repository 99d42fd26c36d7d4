package com.quavivik.browser.model;

import com.quavivik.js.BaseJSModelData;

/**
 * Model of service_login; the call carries no fields.
 */
public class ServiceLogin implements BaseJSModelData {
}
