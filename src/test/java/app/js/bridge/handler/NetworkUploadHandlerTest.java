/*
 * Drives the page bridge's network_upload call under Robolectric and checks the answer scripts it
 * loads back into the web view. setUp grants storage permission, marks shared storage mounted,
 * initialises the config and the browser SDK, and opens the activity the SDK starts. It then takes
 * the JS interface registered as HJApp on that activity's web view. Each test calls the interface
 * directly and polls with awaitScript until the web view's last loaded URL names the expected
 * callback. tearDown closes what was opened and stops the stub server, since both are held in
 * static state.
 */
package app.js.bridge.handler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.dorvoto.xyjpclass.main.HomeStartTest;
import com.quavivik.browser.X5HJWebBrowserSDK;
import com.quavivik.browser.view.X5HJWebViewActivity;
import com.quavivik.permissiondispatcher.ShadowPermissionActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.base.AppConfig;
import app.bridge.JsBridge;
import app.permission.PermissionManager;
import stubs.server.BridgeEndpoints;
import stubs.server.StubServer;

/**
 * A page's network_upload: NetworkUploadHandler posts the file as a multipart body through
 * RestVolleyUpload to the file store, which parses the parts; the answer goes to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkUploadHandlerTest {

    private android.webkit.WebView webView;
    /**
     * Cast to JsBridge so the tests can call its network_upload method directly, as the page's
     * JavaScript would.
     */
    private JsBridge bridge;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so the upload calls go ahead without the permission screen; the last
        // test revokes it to reach the denied path.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the phone's shared storage is mounted
        ShadowEnvironment.setExternalStorageState(Environment.getExternalStorageDirectory(), Environment.MEDIA_MOUNTED);
        AppConfig.getInstance().init(app);
        X5HJWebBrowserSDK.getInstance().init(app, null);
        X5HJWebBrowserSDK.getInstance().start(app, "https://www.alpha.example/upload.html", null);
        // start does not build the activity under Robolectric; it leaves an intent on the
        // application's shadow, which is opened through HomeStartTest.open so closeOpened in
        // tearDown destroys it.
        Intent started = shadowOf(app).getNextStartedActivity();
        X5HJWebViewActivity page = HomeStartTest.open(X5HJWebViewActivity.class, started);
        webView = (android.webkit.WebView) page.getWebView().getView();
        bridge = (JsBridge) shadowOf(webView).getJavascriptInterface("HJApp");
    }

    @After
    public void tearDown() {
        HomeStartTest.closeOpened();
        StubServer.stop();
    }

    /**
     * Polls up to 250 rounds of 20 ms, about five seconds plus looper work. Each round first runs
     * pending main-looper tasks so posted answers get loaded. Only the last loaded URL is checked.
     * Matching the name inside single quotes keeps 'onUp' from matching a longer name such as
     * onUpload.
     */
    private String awaitScript(String callback) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String script = shadowOf(webView).getLastLoadedUrl();
            if (script != null && script.contains("'" + callback + "'")) {
                return script;
            }
            Thread.sleep(20);
        }
        // The message carries the last loaded URL, so a failed run shows which script arrived
        // instead.
        throw new AssertionError("no " + callback + " answer: " + shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void fileIsPostedAsAMultipartPart() throws Exception {
        // The returned file-store endpoints keep what each upload sent, looked up later by the
        // file id the answer reports.
        BridgeEndpoints store = StubServer.start().endpoints(BridgeEndpoints.class);
        // The file lives in the external cache dir, under the shared storage setUp mounted; a file
        // under the private files dir is refused in the next test.
        File file = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "notes.txt");
        Files.write(file.toPath(), "unit 4: listening".getBytes(StandardCharsets.UTF_8));

        bridge.network_upload("{\"host\":\"https://storage.example\",\"path\":\"/v1/file\",\"file\":\"" + file.getPath()
                + "\",\"headers\":{\"quavivik-app-key\":\"k-42\"},\"success\":\"onUp\"}", "");
        String script = awaitScript("onUp");
        // The answer JSON sits as a quoted argument inside the script, so it is cut from the first
        // '{' to the last '}' and its escaped quotes are turned back into plain quotes before
        // parsing.
        String answer = script.substring(script.indexOf("{"), script.lastIndexOf("}") + 1).replace("\\\"", "\"");
        String fileId = new JSONObject(answer).getJSONArray("data").getJSONObject(0).getString("fileId");
        // The stored part's name, its bytes, and the header copied from the request's headers
        // object show that the file went up under its own name.
        BridgeEndpoints.StoredFile stored = store.file(fileId);
        assertEquals("notes.txt", stored.name);
        assertArrayEquals(Files.readAllBytes(file.toPath()), stored.bytes);
        assertEquals("k-42", stored.headers.get("quavivik-app-key"));
    }

    @Test
    public void missingFileAndRefusedUploadAnswerThePage() throws Exception {
        // A path that does not exist goes to the failure callback with the text file is empty.
        bridge.network_upload("{\"host\":\"https://storage.example\",\"path\":\"/v1/file\",\"file\":\"/no/such.txt\",\"success\":\"onUp\",\"failure\":\"onNone\"}", "");
        assertTrue(awaitScript("onNone").contains("file is empty."));
        // the app's private data never goes up, only shared storage
        File own = new File(RuntimeEnvironment.getApplication().getFilesDir(), "own.txt");
        // Two bytes suffice: the file exists and is not empty, so the same file is empty. answer
        // can only come from where the file lives.
        Files.write(own.toPath(), new byte[] {4, 5});
        bridge.network_upload("{\"host\":\"https://storage.example\",\"path\":\"/v1/file\",\"file\":\"" + own.getPath()
                + "\",\"success\":\"onUp\",\"failure\":\"onOwn\"}", "");
        assertTrue(awaitScript("onOwn").contains("file is empty."));

        // a path the file store doesn't serve: its refusal reaches the page's failure callback
        StubServer.start();
        File file = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "a.txt");
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        bridge.network_upload("{\"host\":\"https://storage.example\",\"path\":\"/v1/files\",\"file\":\"" + file.getPath()
                + "\",\"success\":\"onUp\",\"failure\":\"onFail\"}", "");
        // The failure answer must carry the 404 the server gives for /v1/files, which differs from
        // the served /v1/file.
        assertTrue(awaitScript("onFail"), awaitScript("onFail").contains("404"));

        // storage permission denied on the permission screen: the page gets the failure answer
        Application app = RuntimeEnvironment.getApplication();
        // With the permission denied, network_upload asks for it through the permission screen
        // instead of uploading.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PermissionManager.instance = null; // the singleton may hold an earlier test's application
        // Here only the file is given, and the callback name comes in the second argument.
        bridge.network_upload("{\"file\":\"" + file.getPath() + "\"}", "onDenied");
        ShadowPermissionActivity screen = HomeStartTest.open(ShadowPermissionActivity.class, shadowOf(app).getNextStartedActivity());
        // The permission result is delivered straight to the screen; -1 is
        // PackageManager.PERMISSION_DENIED for the one requested permission.
        screen.onRequestPermissionsResult(42, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {-1});
        assertTrue(awaitScript("onDenied").contains("\"status\":-1"));
    }
}
