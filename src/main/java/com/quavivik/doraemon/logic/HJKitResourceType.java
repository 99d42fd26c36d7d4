/*
 * Four resource kinds, each with a fixed lower-case name string.
 */
package com.quavivik.doraemon.logic;

/**
 * Kinds of Doraemon resources. The name is the folder under doraemon/ (assets and files dir) and
 * the part of the preference keys.
 */
public enum HJKitResourceType {
    HYBRID("hybrid"),
    CONFIG("config"),
    PLUGIN("plugin"),
    PATCH("patch");

    private final String mName;

    HJKitResourceType(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    /**
     * Returns the lower-case name, the same as getName, so string concatenation gives "plugin" for
     * PLUGIN rather than the constant's name.
     */
    @Override
    public String toString() {
        return mName;
    }
}
