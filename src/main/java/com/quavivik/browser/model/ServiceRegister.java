package com.quavivik.browser.model;

import com.quavivik.js.BaseJSModelData;

/**
 * Model of service_register; the call carries no fields.
 */
public class ServiceRegister implements BaseJSModelData {
}
