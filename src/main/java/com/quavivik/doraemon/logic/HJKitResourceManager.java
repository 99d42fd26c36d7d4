/*
 * Process-wide static registry from a name to its resource, kept in a concurrent map so threads
 * can share it.
 */
package com.quavivik.doraemon.logic;

import com.quavivik.doraemon.model.HJKitResource;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The registered resources, by their original name.
 */
public class HJKitResourceManager {

    private static final ConcurrentHashMap<String, HJKitResource> sResources = new ConcurrentHashMap<>();

    public static HJKitResource get(String name) {
        // A null name returns null before reaching the map, because ConcurrentHashMap throws on a
        // null key.
        return name == null ? null : sResources.get(name);
    }

    public static void put(String name, HJKitResource resource) {
        // Null names or resources are skipped, because ConcurrentHashMap accepts neither; a
        // repeated name replaces the earlier resource.
        if (name != null && resource != null) {
            sResources.put(name, resource);
        }
    }
}
