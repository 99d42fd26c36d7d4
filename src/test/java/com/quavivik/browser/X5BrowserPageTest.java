package com.quavivik.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.quavivik.browser.view.X5HJWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The SDK's X5 page: X5HJWebBrowserSDK.start opens X5HJWebViewActivity, whose web view (the
 * system WebView inside X5's, as on a device without the X5 core) loads the URL and carries the
 * page's JS object.
 */
@RunWith(RobolectricTestRunner.class)
public class X5BrowserPageTest {

    @Test
    public void startOpensThePageOnItsUrl() {
        Application app = RuntimeEnvironment.getApplication();
        String url = "https://www.alpha.example/page.html";
        X5HJWebBrowserSDK.getInstance().init(app, null);

        X5HJWebBrowserSDK.getInstance().start(app, url, null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(X5HJWebViewActivity.class.getName(), started.getComponent().getClassName());

        X5HJWebViewActivity page = Robolectric.buildActivity(X5HJWebViewActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        android.webkit.WebView inner = (android.webkit.WebView) page.getWebView().getView();
        assertEquals(url, shadowOf(inner).getLastLoadedUrl());
        assertNotNull(shadowOf(inner).getJavascriptInterface("HJApp"));
    }
}
