package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

/**
 * Gson model for stopping shake detection; it carries no fields.
 */
public class DeviceStopShakeData implements BaseJSModelData {
}
