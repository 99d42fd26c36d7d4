/*
 * Base graphic context that hands redraw requests and orientation queries to an optional
 * GraphicContextProxy and registers itself as that proxy's handler.
 */
package com.quavivik.cctalk.whiteboard;

import com.quavivik.cctalk.whiteboard.platform.GraphicContext;

public abstract class AbstractGraphicContext extends GraphicContext implements GraphicContextHandler {

    public GraphicContextProxy mProxy;

    @Override
    public void commitDraw() {
        if (mProxy != null) {
            mProxy.graphicContextInvalidate();
        }
    }

    public boolean isHorizontal(){
        if (mProxy!=null) {
            return mProxy.isHorizontal();
        }
        // Without a proxy the context reports itself as not horizontal.
        return false;
    }

    public void setProxy(GraphicContextProxy proxy) {
        // Passing null only drops the reference; the previous proxy is not told.
        mProxy = proxy;
        if (mProxy != null) {
            mProxy.attachGraphicContextHandler(this);
        }
    }

    public abstract void destroy();
}
