package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

/**
 * Gson model for a device volume request; it carries no fields.
 */
public class DeviceVolumeData implements BaseJSModelData {
}
