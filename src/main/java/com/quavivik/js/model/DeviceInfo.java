package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

/**
 * Gson model for a device information request; it carries no fields.
 */
public class DeviceInfo implements BaseJSModelData {
}
