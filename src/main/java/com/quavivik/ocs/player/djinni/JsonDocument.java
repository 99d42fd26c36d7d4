/*
 * Returns whiteboard and laser element lists per page from a document that only the native create
 * method builds. Calling create before its library is loaded throws UnsatisfiedLinkError.
 */
package com.quavivik.ocs.player.djinni;

import java.util.ArrayList;

/**
 * Whiteboard replay JSON document, parsed by the native parser (libparser_module_jni).
 */
public abstract class JsonDocument {
    public abstract ArrayList<WbElementInfo> getWhiteboardElementListInfo(String pageId);

    public abstract ArrayList<WbElementInfo> getLaserElementListInfo(String pageId);

    public static native JsonDocument create(String json);
}
