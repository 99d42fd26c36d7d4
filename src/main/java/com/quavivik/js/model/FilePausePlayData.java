package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

/**
 * Gson model for pausing audio playback; it carries no fields.
 */
public class FilePausePlayData implements BaseJSModelData {
}
