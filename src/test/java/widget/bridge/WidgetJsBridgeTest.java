/*
 * Robolectric tests for the widget view: it loads a widget's manifest from a local test server,
 * then its web page calls native modules through the "HJApp" JavaScript interface. setUp starts
 * the server with widget quiz-1, builds a WidgetView in an opened activity and registers a
 * MainWidgetModule whose adapter returns fixed user and environment JSON. The open listener stores
 * the manifest on success and counts failures; waitFor polls those fields while the main looper
 * runs. Each answer the bridge gives comes back as a javascript: URL loaded into the web view,
 * which lastScript reads after idling.
 */
package widget.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.dorvoto.xyjpclass.main.HomeStartTest;
import com.quavivik.widget.browser.WidgetView;
import com.quavivik.widget.browser.WidgetWebView;
import com.quavivik.widget.module.BaseModule;
import com.quavivik.widget.module.MainWidgetModule;
import com.quavivik.widget.response.WidgetManifest;
import com.quavivik.widget.response.WidgetResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.function.BooleanSupplier;

import app.base.AppConfig;
import stubs.server.BridgeEndpoints;
import stubs.server.StubServer;

/** The in-courseware widget: its manifest from the widget service, then the page's HJApp.invoke calls. */
@RunWith(RobolectricTestRunner.class)
public class WidgetJsBridgeTest {

    /**
     * Set in setUp; the WidgetView is its content view.
     */
    private Activity activity;
    private WidgetView view;
    /**
     * Written by onSuccess and polled by waitFor.
     */
    private WidgetManifest loaded;
    /**
     * Written by onFail; badCallsGoToTheFailCallback waits for exactly one failure.
     */
    private int failures;

    @Before
    public void setUp() {
        // The third argument is the widget's option; with MINIMIZE_BUTTON, the minimize image is
        // visible once the widget has loaded.
        StubServer.start().endpoints(BridgeEndpoints.class)
                .putWidget("quiz-1", "https://service.example/widgets/quiz-1/index.html", "MINIMIZE_BUTTON");
        // The app configuration is initialised with the application before the widget view is
        // built.
        AppConfig.getInstance().init(RuntimeEnvironment.getApplication());
        activity = HomeStartTest.open(Activity.class, null);
        view = new WidgetView(activity);
        activity.setContentView(view);
        // Hooks the module to the view; the "widget.*" calls the tests make show it is reached
        // under the module name "widget".
        WidgetComponent host = new WidgetComponent(view);
        host.registerModule(new MainWidgetModule(view, new MainWidgetModule.OnMainWidgetAdapter() {
            @Override
            public void getUser(WidgetView widgetView, BaseModule.OnWidgetCallback<String> callback) {
                // Answers at once with fixed JSON, which appears verbatim in the callback script
                // the test expects.
                callback.onResult("{\"userId\":7}");
            }

            @Override
            public String getWidgetEnvironment(WidgetView widgetView) {
                return "{\"env\":\"release\"}";
            }
        }));
        view.setWidgetOpenListener(new WidgetWebView.WidgetOpenListener() {
            @Override
            public void onStart(String widgetKey) {
            }

            @Override
            public void onFail(int errCode, WidgetResponse response, Map<String, String> requestHeaders, boolean isInCache,
                               long cacheValidMilliTime, String errMessage) {
                // Each failed open adds one; the refresh view is checked after the first.
                failures++;
            }

            @Override
            public void onSuccess(WidgetManifest manifest) {
                loaded = manifest;
            }
        });
    }

    @After
    public void tearDown() {
        HomeStartTest.closeOpened();
        StubServer.stop();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds of 50 ms, about 10 s: the sleep lets background network threads
        // progress, and idling delivers what they post to the main thread. A condition true after
        // three rounds returns after about 150 ms.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition never became true within the rounds.
        assertTrue(condition.getAsBoolean());
    }

    private String lastScript() {
        // Idles first so loads posted to the main thread have happened before the last URL is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(view.webView).getLastLoadedUrl();
    }

    @Test
    public void pageCallsReachTheModulesAndGetAnswers() throws Exception {
        view.loadWidget(activity, "quiz-1");
        waitFor(() -> loaded != null);
        // The entry page address is the last load until the first bridge call replaces it with a
        // script.
        assertEquals("https://service.example/widgets/quiz-1/index.html", lastScript());
        assertEquals(View.VISIBLE, view.minWidgetImageView.getVisibility());

        // The bridge object the page's scripts see under the name "HJApp".
        WidgetJsBridge hjApp = (WidgetJsBridge) shadowOf(view.webView).getJavascriptInterface("HJApp");
        assertNotNull(hjApp);

        // Arguments: module.method, params JSON, success callback name, fail callback name; the
        // answer is sent as HJApp.invokeFromNative(callback, result).
        hjApp.invoke("widget.getUser", "{}", "onUser", "onFail");
        assertEquals("javascript:HJApp.invokeFromNative(\"onUser\",{\"userId\":7})", lastScript());

        hjApp.invoke("widget.hide", "{}", "onHidden", "onFail");
        assertEquals("javascript:HJApp.invokeFromNative(\"onHidden\",{})", lastScript());
        // widget.hide hides the whole WidgetView, not only the page.
        assertEquals(View.GONE, view.getVisibility());

        // The upper-case module name still reaches the module, so module names are matched
        // regardless of case.
        hjApp.invoke("WIDGET.show", "{}", "onShown", "onFail");
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    @Test
    public void aTransparentWidgetRendersATransparentPage() throws Exception {
        // current() is the server setUp started; a second widget key is added to it with the
        // TRANSPARENT option.
        StubServer.current().endpoints(BridgeEndpoints.class)
                .putWidget("glass", "https://service.example/widgets/glass/index.html", "TRANSPARENT");
        view.loadWidget(activity, "glass");
        waitFor(() -> loaded != null);
        // A transparent widget's page is loaded with loadDataWithBaseURL, and its HTML carries the
        // transparent background style.
        assertTrue(shadowOf(view.webView).getLastLoadDataWithBaseURL().data.contains("background: transparent"));
    }

    @Test
    public void badCallsGoToTheFailCallback() throws Exception {
        // The bridge is already on the web view although no widget has been loaded in this test.
        WidgetJsBridge hjApp = (WidgetJsBridge) shadowOf(view.webView).getJavascriptInterface("HJApp");

        // An unknown method on a registered module calls the fail callback with an empty object.
        hjApp.invoke("widget.noSuchMethod", "{}", "ok", "onFail");
        assertEquals("javascript:HJApp.invokeFromNative(\"onFail\",{})", lastScript());

        // A module that was never registered calls the fail callback with a message naming the
        // call.
        hjApp.invoke("socket.sendMessage", "{}", "ok", "onFail");
        assertEquals("javascript:HJApp.invokeFromNative(\"onFail\",{message: \"WidgetJSInterface:: no register socket.sendMessage\"})",
                lastScript());

        // A method name with no dot is rejected as badly formed.
        hjApp.invoke("noDot", "{}", "ok", "onFail");
        assertTrue(lastScript().contains("method format error::noDot"));

        // An unknown key makes the open fail once and shows the refresh view.
        view.loadWidget(activity, "unknown-widget");
        waitFor(() -> failures == 1);
        assertEquals(View.VISIBLE, view.refreshWidgetView.getVisibility());
    }
}
