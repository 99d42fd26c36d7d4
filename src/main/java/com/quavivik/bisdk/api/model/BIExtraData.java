package com.quavivik.bisdk.api.model;

import java.util.HashMap;

/**
 * String pairs that a record carries as its event data or extra data; Gson writes it as a JSON
 * object.
 */
public class BIExtraData extends HashMap<String, String> {
}
