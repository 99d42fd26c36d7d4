/*
 * Holds at most one listener and relays calls to it; a later registration replaces the earlier one
 * without notice. closeWindow reaches any listener, while the transparency and action bar calls
 * reach only a listener that also implements the extended interface. Every relay does nothing
 * while no listener is set.
 */
package com.quavivik.browser;

/**
 * 转发关闭界面、标题栏显示及背景透明的请求给已注册的监听
 */
public class WebBrowserManager {

    public interface WebBrowserManagerListener {
        void onNeedCloseWindow();
    }

    public interface WebBrowserManagerListenerExt extends WebBrowserManagerListener {
        void onSetBackgroundTransparent( boolean transparent );
        void onSetActionBarVisible( boolean isVisable );
    }

    /**
     * Created lazily on the first getInstance call, which uses no locking.
     */
    private static WebBrowserManager sInstance;

    private WebBrowserManagerListener mBrowserManagerListener;

    private WebBrowserManager() {
    }

    public static WebBrowserManager getInstance() {
        if (sInstance == null) {
            sInstance = new WebBrowserManager();
        }
        return sInstance;
    }

    public void closeWindow() {
        if (mBrowserManagerListener != null) {
            mBrowserManagerListener.onNeedCloseWindow();
        }
    }

    public void registerWebBrowserManagerListener(WebBrowserManagerListener webBrowserManagerListener) {
        // Overwrites any current listener; passing null clears it.
        mBrowserManagerListener = webBrowserManagerListener;
    }

    public void setActionBarVisible( boolean isVisable ){
        // instanceof is also false for null, so this covers the no-listener case too.
        if( mBrowserManagerListener instanceof WebBrowserManagerListenerExt ){
            ((WebBrowserManagerListenerExt)mBrowserManagerListener).onSetActionBarVisible( isVisable );
        }
    }

    public void setBackgroundTransparent( boolean isTransparent ){
        if( mBrowserManagerListener instanceof WebBrowserManagerListenerExt ){
            ((WebBrowserManagerListenerExt)mBrowserManagerListener).onSetBackgroundTransparent( isTransparent );
        }
    }

    /**
     * Clears the current listener only when it is the one passed in.
     */
    public void unregisterWebBrowserManagerListener(WebBrowserManagerListener webBrowserManagerListener) {
        // Identity check means an earlier owner's unregister call cannot drop a listener
        // registered after it.
        if (mBrowserManagerListener == webBrowserManagerListener) {
            mBrowserManagerListener = null;
        }
    }

}
