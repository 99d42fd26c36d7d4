/*
 * Process-wide registry that maps names to business JS event handlers. Registering an existing
 * name replaces its handler, and both register and unregister ignore null names.
 */
package com.quavivik.browser

object HJWBJSEventManager : IWebBrowserJSEvent {

    private val mJSEvent = mutableMapOf<String, BaseWebBrowserJSEvent>()

    override fun registerBusinessJSEvent(name: String?, event: BaseWebBrowserJSEvent) {
        if (name == null) return
        mJSEvent[name] = event
    }

    override fun getRegisteredBusinessList(): Set<String> {
        // Returns the map's live key view, so it reflects later registrations.
        return mJSEvent.keys
    }

    override fun unregisterBusinessJSEvent(name: String?) {
        if (name == null) return
        mJSEvent.remove(name)
    }
}
