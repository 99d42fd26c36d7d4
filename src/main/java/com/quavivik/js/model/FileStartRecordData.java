package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

/**
 * Gson model for starting an audio recording; it carries no fields.
 */
public class FileStartRecordData implements BaseJSModelData {
}
