package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

/**
 * Gson model for stopping audio playback; it carries no fields.
 */
public class FileStopPlayData implements BaseJSModelData {
}
