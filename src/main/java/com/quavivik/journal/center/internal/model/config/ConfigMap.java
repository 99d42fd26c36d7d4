/*
 * Map of JournalConfig entries by string key, kept sorted by key through TreeMap.
 */
package com.quavivik.journal.center.internal.model.config;

import java.util.TreeMap;

public class ConfigMap extends TreeMap<String, JournalConfig> {

}
