/*
 * Declares adding, listing and removing of business JS events by name; the list holds the
 * registered names.
 */
package com.quavivik.browser;

import java.util.Set;

/**
 * Registry of business JS events by name, offered by the browser SDKs and HJWBJSEventManager.
 */
public interface IWebBrowserJSEvent {

    void registerBusinessJSEvent(String name, BaseWebBrowserJSEvent event);

    Set<String> getRegisteredBusinessList();

    void unregisterBusinessJSEvent(String name);
}
