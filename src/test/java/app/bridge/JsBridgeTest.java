/*
 * Drives the JS object that the X5 page registers as "HJApp" the way a page script would: each
 * call passes a JSON argument string and a callback name, and the test reads the answer from the
 * last URL loaded into the page's web view, which holds a callbackFromNative script naming that
 * callback. lastScript drains the main looper before reading, and answer polls for calls whose
 * work finishes on another thread. Tests that reach the network start StubServer and wire the HTTP
 * layer with initHttp first. tearDown closes the opened activities and stops the server, so each
 * test opens its own page.
 */
package app.bridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import android.Manifest;
import android.app.Application;
import android.database.Cursor;
import android.content.Intent;
import android.view.View;

import com.dorvoto.xyjpclass.main.HomeStartTest;
import com.quavivik.browser.X5HJWebBrowserSDK;
import com.quavivik.browser.X5WebBrowserJSEvent;
import com.quavivik.imageselector.R;
import com.quavivik.imageselector.SelectCameraOrAlbumBlankActivity;
import com.quavivik.imageselector.zoom.ZoomImageActivity;
import com.quavivik.browser.view.X5HJWebViewActivity;
import com.quavivik.journalbi.journal.BIJournalService;
import com.quavivik.share.DummyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import account.jsbridge.AccountJsBridge2;
import app.analytics.journal.BIJournalSender;
import app.analytics.journal.db.AnalyticsDatabase;
import app.base.AppConfig;
import app.http.impl.HeaderSource;
import app.http.impl.HttpRequestExecutor;
import app.http.impl.UserHeaderInterceptor;
import app.http.volley.VolleyHttpClient;
import app.js.bridge.session.SessionManager;
import app.journal.internal.AesCipher;
import classx.account.AppInfo;
import app.request.callback.RequestRouter;
import stubs.server.BridgeEndpoints;
import stubs.server.StubServer;

/**
 * The page's JS object HJApp, as the SDK's X5 page adds it: its calls with the JSON a page passes,
 * and the callback scripts the page's web view is then given.
 */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    private X5HJWebViewActivity page;
    private JsBridge bridge;
    private android.webkit.WebView webView;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.getInstance().init(app);
        X5HJWebBrowserSDK.getInstance().init(app, null);
        // Starting the SDK records an activity intent for the page instead of launching it; the
        // next line collects that intent and it is used to open the page.
        X5HJWebBrowserSDK.getInstance().start(app, "https://www.alpha.example/page.html", null);
        Intent started = shadowOf(app).getNextStartedActivity();
        page = HomeStartTest.open(X5HJWebViewActivity.class, started);
        webView = (android.webkit.WebView) page.getWebView().getView();
        // The bridge is the object the page registered under the name its scripts call, so calls
        // made on it here follow the page's own path.
        bridge = (JsBridge) shadowOf(webView).getJavascriptInterface("HJApp");
    }

    @After
    public void tearDown() {
        HomeStartTest.closeOpened();
        StubServer.stop();
    }

    /** The last script the bridge gave the page. */
    private String lastScript() {
        // Posted loads run only when the main looper is drained, so reading before idling could
        // return an earlier script or null.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView).getLastLoadedUrl();
    }

    /** Waits for the script that answers the page's callback, and returns it. */
    private String answer(String callback) throws InterruptedException {
        // Up to 200 checks at 50 ms, about ten seconds, for a script naming the callback in single
        // quotes; String.valueOf keeps a null last URL from failing the check.
        for (int i = 0; i < 200 && !String.valueOf(lastScript()).contains("'" + callback + "'"); i++) {
            Thread.sleep(50);
        }
        assertTrue(lastScript(), lastScript().contains("'" + callback + "'"));
        return lastScript();
    }

    private void assertOk(String callback) throws InterruptedException {
        // A status of 0 is the success answer; the failure answers checked elsewhere carry -1.
        assertTrue(answer(callback), answer(callback).contains("\"status\":0"));
    }

    private static String value(String script, String key) {
        Matcher m = Pattern.compile("\"" + key + "\":\"([^\"]*)\"").matcher(script);
        assertTrue(script, m.find());
        return m.group(1);
    }

    private void initHttp() {
        // Network requests and uploads go through RequestRouter, which is empty until this wiring
        // is done.
        RequestRouter.getInstance().init(new VolleyHttpClient(), new HttpRequestExecutor(), new UserHeaderInterceptor(),
                null, new HeaderSource());
    }

    @Test
    public void storageSetThenGetAnswersTheValue() {
        bridge.storage_set("{\"key\":\"lesson\",\"value\":\"unit-3\"}", "onSet");
        assertTrue(lastScript(), lastScript().contains("callbackFromNative('onSet',") && lastScript().contains("\"status\":0"));

        bridge.storage_get("{\"key\":\"lesson\"}", "onGet");
        assertTrue(lastScript(), lastScript().contains("\"data\":\"unit-3\""));

        bridge.storage_remove("{\"key\":\"lesson\"}", "onRemove");
        bridge.storage_get("{\"key\":\"lesson\"}", "onGet");
        // After remove, get still answers, with an empty string as its data.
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
        // "{key:" cannot be parsed, so the fail answer comes back with -1 and the parse message
        // instead of any storage change.
        bridge.storage_set("{key:", "onSet");
        assertTrue(lastScript(), lastScript().contains("'onSet',") && lastScript().contains("\"status\":-1"));
        assertTrue(lastScript().contains("js invoke native arg of json was null."));
    }

    @Test
    public void networkRequestAnswersWithTheServersReply() throws Exception {
        // The reply to the GET below carries the URL registered here for widget w1, which is how
        // the test tells that the server's answer reached the page.
        StubServer.start().endpoints(BridgeEndpoints.class).putWidget("w1", "https://m.example/w1.html");
        initHttp(); // the HTTP layer as the account start-up wires it
        bridge.network_request("{\"host\":\"https://service.example\",\"path\":\"/v2/instance/entry_page\","
                + "\"method\":\"GET\",\"params\":{\"widgetKey\":\"w1\"},\"success\":\"ok\",\"failure\":\"ko\"}", "");
        // The request completes on another thread, so the test polls for the success callback.
        for (int i = 0; i < 200 && !lastScript().contains("'ok'"); i++) {
            Thread.sleep(50);
        }
        assertTrue(lastScript(), lastScript().contains("callbackFromNative('ok',"));
        assertTrue(lastScript().contains("https://m.example/w1.html"));

        // a body goes with the page's own verb
        StubServer.current().on("PUT", "service.example", "/v2/notes/7", request ->
                StubServer.Response.json(StubServer.answer(0, "ok", request.bodyText())));
        bridge.network_request("{\"host\":\"https://service.example\",\"path\":\"/v2/notes/7\",\"method\":\"PUT\","
                + "\"body\":\"{\\\"text\\\":\\\"hi\\\"}\",\"success\":\"put\",\"failure\":\"ko\"}", "");
        // Stops on either the success or the failure callback, so a failed request ends the wait
        // early instead of running the full ten seconds.
        for (int i = 0; i < 200 && !lastScript().contains("'put'") && !lastScript().contains("'ko'"); i++) {
            Thread.sleep(50);
        }
        assertTrue(lastScript(), lastScript().contains("callbackFromNative('put',"));
    }

    @Test
    public void uiCallsShowOnScreenAndAnswer() throws Exception {
        bridge.ui_toast("{\"message\":\"Saved\"}", "onToast");
        assertOk("onToast");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        bridge.ui_alert("{\"title\":\"Note\",\"message\":\"Done\"}", "onAlert");
        assertOk("onAlert");

        bridge.ui_loading("{\"action\":\"show\"}", "");
        lastScript();
        assertTrue(LoadingDialog.getInstance().isShowing());
        // a second show replaces the first dialog: hide leaves neither up
        android.app.Dialog first = LoadingDialog.getInstance().dialog;
        bridge.ui_loading("{\"action\":\"show\"}", "");
        lastScript();
        bridge.ui_loading("{\"action\":\"hide\"}", "");
        lastScript();
        assertFalse(LoadingDialog.getInstance().isShowing());
        assertFalse(first.isShowing());
    }

    @Test
    public void navigatorCallsOpenCloseAndAnswer() throws Exception {
        bridge.navigator_setAction("{\"data\":[{\"title\":\"Go\",\"actionName\":\"go\"}]}", "onAction");
        assertOk("onAction");
        // A URL with no scheme is opened with http added, as the expected data string shows.
        bridge.navigator_openURL("{\"url\":\"//b.example/notes\"}", "onOpen");
        assertOk("onOpen");
        Intent out = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("http://b.example/notes", out.getDataString());

        // Empty argument and callback: only the page finishing is checked, not an answer.
        bridge.navigator_closeWindow("", "");
        lastScript();
        assertTrue(page.isFinishing());
    }

    @Test
    public void deviceAndNetworkCallsAnswerWithTheirReadings() throws Exception {
        // The sensor and microphone calls below depend on these permissions being granted.
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.BODY_SENSORS, Manifest.permission.RECORD_AUDIO);
        bridge.device_info("", "onInfo");
        assertEquals("com.dorvoto.xyjpclass", value(answer("onInfo"), "package_name"));
        // The resolution is two numbers joined by an asterisk, such as 1080*1920.
        assertTrue(value(lastScript(), "screen_resolution").matches("\\d+\\*\\d+"));
        bridge.network_reachability("", "onNet");
        assertTrue(answer("onNet").contains("\"network\":"));

        bridge.device_startShake("{\"sensor\":10,\"success\":\"onShake\"}", "onShakeOn");
        assertOk("onShakeOn");
        bridge.device_stopShake("", "onShakeOff");
        assertOk("onShakeOff");

        bridge.device_startWatchMicVolume("{\"frequency\":100,\"onChange\":\"onVolume\"}", "onMicOn");
        assertOk("onMicOn");
        // Moving the clock on by the requested 100 ms lets the first volume reading go to the
        // onChange callback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(answer("onVolume").contains("\"amplitude\":"));
        bridge.device_stopWatchMicVolume("", "onMicOff");
        assertOk("onMicOff");
    }

    @Test
    public void fileCallsPreviewPickRecordUploadAndDownload() throws Exception {
        // Storage, microphone and camera permissions are granted up front for recording, picking
        // and saving files.
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        bridge.file_previewImage("{\"urls\":[\"https://i.example/a.png\",\"https://i.example/b.png\"],"
                + "\"currentUrl\":\"https://i.example/b.png\"}", "onPreview");
        assertOk("onPreview");
        assertEquals(ZoomImageActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // An empty list is rejected with a message rather than opening the viewer.
        bridge.file_previewImage("{\"urls\":[]}", "onNoPreview");
        assertTrue(answer("onNoPreview").contains("urls is empty."));

        bridge.file_chooseImage("{\"count\":2,\"success\":\"onPicked\"}", "");
        lastScript();
        // The picker is a dialog; tapping its gallery choice is what starts the selector activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_from_gallery).performClick();
        assertEquals(SelectCameraOrAlbumBlankActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        bridge.file_startRecord("", "onRecording");
        assertOk("onRecording");
        bridge.file_stopRecord("{\"success\":\"onRecorded\"}", "");
        // Stopping the recording answers with the local path of the recorded file, checked by its
        // extension.
        assertTrue(value(answer("onRecorded"), "localId").endsWith(".amr"));
        bridge.file_startPlay("{\"url\":\"https://storage.example/v1/file/none.mp3\"}", "onPlay");
        assertOk("onPlay");
        bridge.file_pausePlay("", "onPause");
        assertOk("onPause");
        bridge.file_stopPlay("", "onStop");
        assertOk("onStop");

        // an image goes up to the file store, and comes back down through its published URL
        StubServer.start().endpoints(BridgeEndpoints.class);
        initHttp();
        // The upload handler takes a file only when the volume holding it reports mounted or
        // mounted read-only, so the shadow volume is marked mounted before the file is written
        // there.
        ShadowEnvironment.setExternalStorageState(Environment.getExternalStorageDirectory(), Environment.MEDIA_MOUNTED);
        File image = new File(page.getExternalCacheDir(), "card.png");
        // Four known bytes, so the downloaded copy can be compared byte for byte.
        Files.write(image.toPath(), new byte[] {7, 8, 9, 10});
        bridge.file_uploadImage("{\"url\":\"https://storage.example/v1/file\",\"uri\":\"" + image.getPath()
                + "\",\"success\":\"onUploaded\",\"fail\":\"onUploadFail\"}", "");
        // The published URL from the upload is fed straight into the download, proving the round
        // trip keeps the content.
        String published = value(answer("onUploaded"), "url");
        bridge.file_download("{\"url\":\"" + published + "\",\"fileName\":\"copy.png\",\"success\":\"onDownloaded\"}", "");
        File copy = new File(value(answer("onDownloaded"), "localId"));
        assertEquals("copy.png", copy.getName());
        assertArrayEquals(Files.readAllBytes(image.toPath()), Files.readAllBytes(copy.toPath()));
        bridge.file_download("{\"fail\":\"onNoUrl\"}", "");
        assertTrue(answer("onNoUrl").contains("url cannot be null."));
        // A missing file fails before any request is made, with the same message as an empty path.
        bridge.file_uploadAudio("{\"uri\":\"/no/such.amr\",\"fail\":\"onNoAudio\"}", "");
        assertTrue(answer("onNoAudio").contains("file is empty."));
        // A file in the app's private cache is not on a mounted shared volume, so it is refused
        // with the same "file is empty." answer as a missing file.
        File own = new File(page.getCacheDir(), "card.png");
        Files.write(own.toPath(), new byte[] {7});
        bridge.file_uploadImage("{\"uri\":\"" + own.getPath() + "\",\"fail\":\"onOwnFile\"}", "");
        assertTrue(answer("onOwnFile").contains("file is empty."));
    }

    @Test
    public void eventEmitReachesItsListenersAndSessionIsKept() throws Exception {
        List<String> heard = new ArrayList<>();
        EventEmitter.EventListener listener = (event, json, js) -> heard.add(json);
        EventEmitter.getInstance().addListener(listener);
        bridge.event_emit("{\"eventName\":\"lessonDone\",\"eventArg\":{\"lesson\":3}}", "onEmit");
        assertOk("onEmit");
        // Removed right after the call so the listener hears exactly this emit and no later one.
        EventEmitter.getInstance().removeListener(listener);
        assertEquals(1, heard.size());
        assertTrue(heard.get(0), heard.get(0).contains("\"eventName\":\"lessonDone\"") && heard.get(0).contains("\"lesson\":3"));

        bridge.bi_onSession("{\"url\":\"https://www.alpha.example/page.html\"}", "");
        lastScript();
        // The session id becomes the URL the page passed.
        assertEquals("https://www.alpha.example/page.html", SessionManager.getInstance().getSession().getSessionId());
    }

    @Test
    public void serviceCallsChangeThePageAndAnswer() throws Exception {
        // These service calls sit on the X5 event interface, so the bridge is cast to it.
        X5WebBrowserJSEvent hjApp = (X5WebBrowserJSEvent) bridge;
        hjApp.service_hideActionBar("", "onHideBar");
        assertOk("onHideBar");
        assertEquals(View.GONE, page.getHJActionBar().getShadowView().getVisibility());
        hjApp.service_showActionBar("", "onShowBar");
        assertOk("onShowBar");
        assertEquals(View.VISIBLE, page.getHJActionBar().getShadowView().getVisibility());
        hjApp.service_showLoading("", "onLoading");
        assertOk("onLoading");
        hjApp.service_hideLoading("", "onLoaded");
        assertOk("onLoaded");
        hjApp.service_setBackgroundTransparent("", "onClear");
        assertOk("onClear");
        hjApp.service_setBackgroundNotTransparent("", "onOpaque");
        assertOk("onOpaque");

        hjApp.service_getEnvironment("", "onEnv");
        assertEquals("com.dorvoto.xyjpclass", value(answer("onEnv"), "package_name"));
        assertTrue(lastScript().contains("\"hj_user_agent\":\"HJApp"));
        hjApp.service_isAppExist("{\"packageName\":\"com.dorvoto.xyjpclass\"}", "onMine");
        assertTrue(answer("onMine").contains("\"result\":true"));
        hjApp.service_isAppExist("{\"packageName\":\"com.example.none\"}", "onOther");
        assertTrue(answer("onOther").contains("\"result\":false"));
        // Bad JSON gets the same fail message here as in the storage calls.
        hjApp.service_isAppExist("{packageName:", "onBad");
        assertTrue(answer("onBad").contains("js invoke native arg of json was null."));
        hjApp.service_getRegisteredBusinessList("", "onList");
        assertOk("onList");
        // logged out: no reminder; a host off the trace list gets no trace number
        hjApp.service_addMessage("{\"title\":\"Class at 8\"}", "onMessage");
        assertTrue(answer("onMessage").contains("Log in to add the reminder"));
        hjApp.tracetNo("", "onTrace");
        assertTrue(answer("onTrace").contains("\"status\":-1"));
    }

    @Test
    public void shareCallsShowThePanelOrAnswer() throws Exception {
        X5WebBrowserJSEvent hjApp = (X5WebBrowserJSEvent) bridge;
        // Left open so each call can close it or append a platform field first.
        String info = "{\"title\":\"Unit 3\",\"link\":\"https://www.alpha.example/u3\"";
        hjApp.service_setShareInfo(info + "}", "onShareInfo");
        assertOk("onShareInfo");
        hjApp.service_share(info + "}", "onShare");
        lastScript();
        // Sharing answers nothing directly; the check is that the share panel is the latest dialog
        // and is showing.
        assertTrue(ShadowDialog.getLatestDialog() instanceof app.share.ShareDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        hjApp.service_instantShare(info + ",\"platform\":\"wechat\"}", "onInstant");
        assertTrue(answer("onInstant").contains("The app to share with is not installed"));
        // no WeChat here
        hjApp.service_openMiniProgram("{\"userName\":\"gh_0123456789ab\"}", "onMini");
        assertTrue(answer("onMini").contains("\"status\":-1"));
    }

    @Test
    public void shareMiniProgramWithoutWechatShowsTheNoClientToast() {
        ((X5WebBrowserJSEvent) bridge).service_shareMiniProgram(
                "{\"userName\":\"gh_0123456789ab\",\"path\":\"pages/u3\",\"title\":\"Unit 3\",\"link\":\"https://www.alpha.example/u3\"}",
                "onShareMini");
        lastScript();
        // The mini-program share goes through a separate activity, which must be opened by hand to
        // run its share step.
        Intent toShare = shadowOf(page).getNextStartedActivity();
        assertEquals(DummyActivity.class.getName(), toShare.getComponent().getClassName());
        DummyActivity dummy = HomeStartTest.open(DummyActivity.class, toShare);
        lastScript();
        // the page's share listener leaves a missing client to the default toast: the page gets no answer
        assertEquals(page.getString(R.string.share_toast_no_wx), ShadowToast.getTextOfLatestToast());
        // No answer reaches the page: the last script does not name this callback, and the helper
        // activity has finished.
        assertFalse(lastScript().contains("'onShareMini'"));
        assertTrue(dummy.isFinishing());
    }

    @Test
    public void biEventLandsInTheJournalWithThePagesIdAndParams() throws Exception {
        Application app = page.getApplication();
        // Fresh database and sender singletons keep rows from earlier tests out of the journal
        // read below.
        AnalyticsDatabase.instance = null;
        BIJournalSender.instance = null;
        AppInfo.getInstance().init(app); // the start routes analytics to the BI journal
        bridge.bi_onEvent("{\"event_id\":\"lesson_open\",\"ext_json\":{\"lesson\":\"42\"}}", "");
        BIJournalService service = null;
        StringBuilder rows = new StringBuilder();
        // Each pass hands every started journal intent to one service built from the first, drains
        // the looper, then reads and decrypts the rows; it stops once any content is found or
        // after 199 passes.
        for (int i = 1; i < 200 && rows.length() == 0; i++) {
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                service = service != null ? service : Robolectric.buildService(BIJournalService.class, intent).create().get();
                service.onStartCommand(intent, 0, i);
            }
            lastScript();
            Thread.sleep(20);
            try (Cursor cursor = AnalyticsDatabase.getInstance(app).getReadableDatabase()
                    .rawQuery("SELECT content FROM table_analytics", null)) {
                while (cursor.moveToNext()) {
                    rows.append(AesCipher.decryptString(cursor.getString(0)));
                }
            }
        }
        assertTrue(rows.toString(), rows.toString().contains("\"lesson_open\"") && rows.toString().contains("\"lesson\":\"42\""));
        // Besides the event and its params, the row holds the page activity's class name.
        assertTrue(rows.toString(), rows.toString().contains(X5HJWebViewActivity.class.getName()));
    }

    @Test
    public void serviceLoginOpensTheLoginPage() {
        StubServer.start();
        AppInfo.getInstance().init(page.getApplication());
        ((X5WebBrowserJSEvent) bridge).service_login("", "onLogin");
        Intent login = null;
        // The login start lands on another thread, so the test polls the started activities up to
        // 200 times, draining the looper each time.
        for (int i = 0; i < 200 && login == null; i++) {
            lastScript();
            login = shadowOf(page.getApplication()).getNextStartedActivity();
        }
        assertEquals(X5HJWebViewActivity.class.getName(), login.getComponent().getClassName());
        X5HJWebViewActivity loginPage = HomeStartTest.open(X5HJWebViewActivity.class, login);
        lastScript();
        // The login page is the same page class, but its HJApp object is the account bridge, which
        // is how it is told apart from an ordinary page.
        assertTrue(shadowOf((android.webkit.WebView) loginPage.getWebView().getView())
                .getJavascriptInterface("HJApp") instanceof AccountJsBridge2);
    }
}
