package com.quavivik.browser.model;

import com.quavivik.js.BaseJSModelData;

/**
 * Model of service_refreshToken; the call carries no fields.
 */
public class ServiceRefreshToken implements BaseJSModelData {
}
