package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

/**
 * Gson model for stopping the microphone volume watch; it carries no fields.
 */
public class DeviceStopWatchMicVolumeData implements BaseJSModelData {
}
