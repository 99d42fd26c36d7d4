package com.quavivik.browser;

/**
 * Listener handed to the deprecated JS web view start() overloads; the activity keeps the last one
 * in its static sJSWebViewActivityListener.
 */
public interface JSWebViewActivityListener {
}
