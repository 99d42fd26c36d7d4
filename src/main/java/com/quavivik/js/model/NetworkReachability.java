package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

/**
 * Gson model for a network reachability request; it carries no fields.
 */
public class NetworkReachability implements BaseJSModelData {
}
