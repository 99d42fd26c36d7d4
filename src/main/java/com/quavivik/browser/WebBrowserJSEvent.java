/*
 * Supplies the concrete handlers behind the browser's JavaScript bridge events declared by
 * AbsWebBrowserJSEvent: hiding and showing the action bar and loading indicator, switching
 * background transparency, service environment data, snapshots and one further handler. Every
 * getter builds a new processor on each call, so no handler instance or its state is shared
 * between calls.
 */
package com.quavivik.browser;

import com.quavivik.browser.processor.BaseHideActionBarDataProcessor;
import com.quavivik.browser.processor.BaseHideLoadingDataProcessor;
import com.quavivik.browser.processor.BaseSetBackgroundNotTransparentDataProcessor;
import com.quavivik.browser.processor.BaseSetBackgroundTransparentDataProcessor;
import com.quavivik.browser.processor.BaseShowActionBarDataProcessor;
import com.quavivik.browser.processor.BaseShowLoadingDataProcessor;
import com.quavivik.browser.processor.HNFPProcessor;
import com.quavivik.browser.processor.HideActionBarDataProcessor;
import com.quavivik.browser.processor.HideLoadingDataProcessor;
import com.quavivik.browser.processor.ServiceEnvironmentDataProcessor;
import com.quavivik.browser.processor.SetBackgroundNotTransparentDataProcessor;
import com.quavivik.browser.processor.SetBackgroundTransparentDataProcessor;
import com.quavivik.browser.processor.ShowActionBarDataProcessor;
import com.quavivik.browser.processor.ShowLoadingDataProcessor;
import com.quavivik.browser.processor.SnapShotProcessor;

import app.js.bridge.handler.JsModelHandler;

public class WebBrowserJSEvent extends AbsWebBrowserJSEvent {
    /**
     * Return types are the processor base classes, so callers depend only on the base type and the
     * concrete class can change here alone.
     */
    @Override
    public BaseHideActionBarDataProcessor getHideActionBarDataProcessor() {
        return new HideActionBarDataProcessor();
    }

    @Override
    public BaseHideLoadingDataProcessor getHideLoadingDataProcessor() {
        return new HideLoadingDataProcessor();
    }

    /**
     * Typed only as JsModelHandler, so callers of this getter get no processor-specific base type.
     */
    @Override
    public JsModelHandler getServiceEnvironmentDataProcessor() {
        return new ServiceEnvironmentDataProcessor();
    }

    @Override
    public BaseSetBackgroundNotTransparentDataProcessor getSetBackgroundNotTransparentDataProcessor() {
        return new SetBackgroundNotTransparentDataProcessor();
    }

    @Override
    public BaseSetBackgroundTransparentDataProcessor getSetBackgroundTransparentDataProcessor() {
        return new SetBackgroundTransparentDataProcessor();
    }

    @Override
    public BaseShowActionBarDataProcessor getShowActionBarDataProcessor() {
        return new ShowActionBarDataProcessor();
    }

    @Override
    public BaseShowLoadingDataProcessor getShowLoadingDataProcessor() {
        return new ShowLoadingDataProcessor();
    }

    /**
     * Also typed only as JsModelHandler, like the service environment getter.
     */
    @Override
    public JsModelHandler getSnapShotProcessor() {
        return new SnapShotProcessor();
    }

    /**
     * Returns an HNFPProcessor, exposed only through the JsModelHandler interface.
     */
    @Override
    public JsModelHandler getTracetNoProcessor() {
        return new HNFPProcessor();
    }
}
