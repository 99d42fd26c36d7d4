package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.app.Application;
import android.content.Intent;

import com.quavivik.browser.X5HJWebBrowserSDK;
import com.quavivik.browser.view.X5HJWebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.base.AppConfig;
import app.http.impl.HeaderSource;
import app.http.impl.HttpRequestExecutor;
import app.http.impl.UserHeaderInterceptor;
import app.http.volley.VolleyHttpClient;
import app.request.callback.RequestRouter;
import stubs.server.BridgeEndpoints;
import stubs.server.StubServer;

/**
 * The page's JS object HJApp, as the SDK's X5 page adds it: its calls with the JSON a page passes,
 * and the callback scripts the page's web view is then given.
 */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    private ActivityController<X5HJWebViewActivity> controller;
    private X5HJWebViewActivity page;
    private JsBridge bridge;
    private android.webkit.WebView webView;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.getInstance().init(app);
        X5HJWebBrowserSDK.getInstance().init(app, null);
        X5HJWebBrowserSDK.getInstance().start(app, "https://www.alpha.example/page.html", null);
        Intent started = shadowOf(app).getNextStartedActivity();
        controller = Robolectric.buildActivity(X5HJWebViewActivity.class, started).setup();
        page = controller.get();
        webView = (android.webkit.WebView) page.getWebView().getView();
        bridge = (JsBridge) shadowOf(webView).getJavascriptInterface("HJApp");
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        StubServer.stop();
    }

    /** The last script the bridge gave the page. */
    private String lastScript() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void storageSetThenGetAnswersTheValue() {
        bridge.storage_set("{\"key\":\"lesson\",\"value\":\"unit-3\"}", "onSet");
        assertTrue(lastScript(), lastScript().contains("callbackFromNative('onSet',") && lastScript().contains("\"status\":0"));

        bridge.storage_get("{\"key\":\"lesson\"}", "onGet");
        assertTrue(lastScript(), lastScript().contains("\"data\":\"unit-3\""));

        bridge.storage_remove("{\"key\":\"lesson\"}", "onRemove");
        bridge.storage_get("{\"key\":\"lesson\"}", "onGet");
        assertTrue(lastScript(), lastScript().contains("\"data\":\"\""));
    }

    @Test
    public void setTitleShowsOnThePagesActionBar() {
        bridge.navigator_setTitle("{\"title\":\"My courses\"}", "onTitle");
        assertTrue(lastScript(), lastScript().contains("'onTitle',") && lastScript().contains("\"status\":0"));
        assertEquals("My courses", page.getHJActionBar().getTitleText().getText().toString());
    }

    @Test
    public void badJsonArgumentGetsTheFailAnswer() {
        bridge.storage_set("{key:", "onSet");
        assertTrue(lastScript(), lastScript().contains("'onSet',") && lastScript().contains("\"status\":-1"));
        assertTrue(lastScript().contains("js invoke native arg of json was null."));
    }

    @Test
    public void networkRequestAnswersWithTheServersReply() throws Exception {
        StubServer.start().endpoints(BridgeEndpoints.class).putWidget("w1", "https://m.example/w1.html");
        // the HTTP layer as the account start-up wires it
        RequestRouter.getInstance().init(new VolleyHttpClient(), new HttpRequestExecutor(), new UserHeaderInterceptor(),
                null, new HeaderSource());
        bridge.network_request("{\"host\":\"https://service.example\",\"path\":\"/v2/instance/entry_page\","
                + "\"method\":\"GET\",\"params\":{\"widgetKey\":\"w1\"},\"success\":\"ok\",\"failure\":\"ko\"}", "");
        for (int i = 0; i < 200 && !lastScript().contains("'ok'"); i++) {
            Thread.sleep(50);
        }
        assertTrue(lastScript(), lastScript().contains("callbackFromNative('ok',"));
        assertTrue(lastScript().contains("https://m.example/w1.html"));
    }
}
