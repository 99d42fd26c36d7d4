/*
 * Supplies the X5 processors for the JS bridge events that AbsWebBrowserJSEvent declares: showing
 * and hiding the action bar and loading views, background transparency, service environment,
 * snapshot, and the processor returned by getTracetNoProcessor. Each getter builds a new processor
 * on every call, so this object keeps no processor state between calls. X5HJWebBrowserSDK.start
 * creates one of these when the caller passes no event.
 */
package com.quavivik.browser;

import com.quavivik.browser.processor.BaseHideActionBarDataProcessor;
import com.quavivik.browser.processor.BaseHideLoadingDataProcessor;
import com.quavivik.browser.processor.BaseSetBackgroundNotTransparentDataProcessor;
import com.quavivik.browser.processor.BaseSetBackgroundTransparentDataProcessor;
import com.quavivik.browser.processor.BaseShowActionBarDataProcessor;
import com.quavivik.browser.processor.BaseShowLoadingDataProcessor;
import com.quavivik.browser.processor.X5HNFPProcessor;
import com.quavivik.browser.processor.X5HideActionBarDataProcessor;
import com.quavivik.browser.processor.X5HideLoadingDataProcessor;
import com.quavivik.browser.processor.X5ServiceEnvironmentDataProcessor;
import com.quavivik.browser.processor.X5SetBackgroundNotTransparentDataProcessor;
import com.quavivik.browser.processor.X5SetBackgroundTransparentDataProcessor;
import com.quavivik.browser.processor.X5ShowActionBarDataProcessor;
import com.quavivik.browser.processor.X5ShowLoadingDataProcessor;
import com.quavivik.browser.processor.X5SnapShotProcessor;

import app.js.bridge.handler.JsModelHandler;

public class X5WebBrowserJSEvent extends AbsWebBrowserJSEvent
{

    @Override
    public BaseHideActionBarDataProcessor getHideActionBarDataProcessor()
    {
        return new X5HideActionBarDataProcessor();
    }

    @Override
    public BaseHideLoadingDataProcessor getHideLoadingDataProcessor()
    {
        return new X5HideLoadingDataProcessor();
    }

    /**
     * This getter and the snapshot and getTracetNoProcessor getters below return the general
     * JsModelHandler type, not a Base processor type.
     */
    @Override
    public JsModelHandler getServiceEnvironmentDataProcessor()
    {
        return new X5ServiceEnvironmentDataProcessor();
    }

    @Override
    public JsModelHandler getSnapShotProcessor()
    {
        return new X5SnapShotProcessor();
    }

    /**
     * getTracetNoProcessor is paired with X5HNFPProcessor.
     */
    @Override
    public JsModelHandler getTracetNoProcessor()
    {
        return new X5HNFPProcessor();
    }

    @Override
    public BaseSetBackgroundNotTransparentDataProcessor getSetBackgroundNotTransparentDataProcessor()
    {
        return new X5SetBackgroundNotTransparentDataProcessor();
    }

    @Override
    public BaseSetBackgroundTransparentDataProcessor getSetBackgroundTransparentDataProcessor()
    {
        return new X5SetBackgroundTransparentDataProcessor();
    }

    @Override
    public BaseShowActionBarDataProcessor getShowActionBarDataProcessor()
    {
        return new X5ShowActionBarDataProcessor();
    }

    @Override
    public BaseShowLoadingDataProcessor getShowLoadingDataProcessor()
    {
        return new X5ShowLoadingDataProcessor();
    }

}
