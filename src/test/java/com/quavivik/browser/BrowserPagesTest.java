/*
 * Checks both browser SDKs the same way: init and start are called on the application, the Intent
 * recorded as its next started activity must name the expected page class, and HomeStartTest opens
 * the page from it. assertLoaded then drains the main looper and checks the web view's last loaded
 * URL and its HJApp JavaScript interface. The system page is also driven through that interface to
 * hide and show its action bar.
 */
package com.quavivik.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.dorvoto.xyjpclass.main.HomeStartTest;
import com.quavivik.browser.view.HJWebViewActivity;
import com.quavivik.browser.view.X5HJWebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The SDK's two browser pages, each opened through its SDK's start: the page loads the URL and
 * carries the page's JS object "HJApp". X5's web view holds the system WebView, as on a device
 * without the X5 core.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserPagesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void closePage() {
        HomeStartTest.closeOpened();
    }

    @Test
    public void x5PageOpensOnItsUrl() {
        String url = "https://www.alpha.example/x5.html";
        X5HJWebBrowserSDK.getInstance().init(app, null);
        X5HJWebBrowserSDK.getInstance().start(app, url, null);

        X5HJWebViewActivity page = HomeStartTest.open(X5HJWebViewActivity.class, started(X5HJWebViewActivity.class));
        // getView unwraps the page's web view to the android.webkit.WebView it holds, which is
        // what Robolectric can shadow.
        assertLoaded(url, (WebView) page.getWebView().getView());
    }

    @Test
    public void systemPageOpensOnItsUrl() {
        String url = "https://www.alpha.example/system.html";
        HJWebBrowserSDK.getInstance().init(app, null);
        HJWebBrowserSDK.getInstance().start(app, url, null);

        HJWebViewActivity page = HomeStartTest.open(HJWebViewActivity.class, started(HJWebViewActivity.class));
        assertLoaded(url, page.getWebView());

        // page calls through its JS object: the action bar hides and shows again, the page gets the answer
        WebBrowserJSEvent hjApp = (WebBrowserJSEvent) shadowOf(page.getWebView()).getJavascriptInterface("HJApp");
        hjApp.service_hideActionBar("", "onHidden");
        ShadowLooper.idleMainLooper();
        // The reply is read as the last loaded URL: it must call callbackFromNative with
        // 'onHidden' and carry status 0.
        String script = shadowOf(page.getWebView()).getLastLoadedUrl();
        assertTrue(script, script.contains("callbackFromNative('onHidden',") && script.contains("\"status\":0"));
        // getShadowView is the action bar's own view whose visibility is switched: GONE after
        // hide, VISIBLE again after show.
        assertEquals(View.GONE, page.getHJActionBar().getShadowView().getVisibility());
        hjApp.service_showActionBar("", "onShown");
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, page.getHJActionBar().getShadowView().getVisibility());
    }

    private Intent started(Class<?> page) {
        // Takes the next started activity off the application's shadow, so it must be read once,
        // right after start; the class check fails early if the SDK launched a different page.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void assertLoaded(String url, WebView view) {
        ShadowLooper.idleMainLooper();
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        assertNotNull(shadowOf(view).getJavascriptInterface("HJApp"));
    }
}
