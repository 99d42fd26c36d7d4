/*
 * Base for bridge modules: holds the WidgetView, sends native-to-JS calls through it, and prefixes
 * event names with the module name.
 */
package com.quavivik.widget.module;

import com.quavivik.widget.browser.WidgetView;

public abstract class BaseModule {

    public WidgetView widgetView;

    public BaseModule(WidgetView widgetView) {
        this.widgetView = widgetView;

        // Runs before any subclass constructor body, so subclass fields assigned there are still
        // unset inside initialize().
        initialize();
    }

    public void callJS(String name, String json) {
        widgetView.invokeJsFromNative(name, json);
    }

    public abstract void initialize();

    public abstract void destroy();

    public abstract String getName();

    public String getEventName(String eventName) {
        return getName() + "." + eventName;
    }

    public interface OnWidgetCallback<T> {
        void onResult(T json);
    }
}
